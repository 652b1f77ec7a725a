/*
 * Compose helpers for rows that are removed by swiping. rememberDeleteState builds a dismiss state
 * whose move to a dismissed value must be approved by onDelete, and SwipeToDelete draws the row
 * over a red background with a delete icon. The state is passed in from outside so the caller can
 * keep it and reset it.
 */
package com.zenrivo.easysquare.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DismissState
import androidx.compose.material.DismissValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.zenrivo.easysquare.R

/** Swipe state of a deletable row: a swipe that settles dismissed asks onDelete, which may refuse it. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun rememberDeleteState(onDelete: () -> Boolean): DismissState =
    rememberDismissState(confirmStateChange = { it == DismissValue.Default || onDelete() })

/** A row that is deleted by swiping it aside, over a red delete background. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwipeToDelete(swipeDeleteState: DismissState, content: @Composable RowScope.() -> Unit) {
    // SwipeToDismiss allows both swipe directions by default. Settling back to Default is always
    // accepted, but a dismiss in either direction calls onDelete, and false leaves the row in
    // place.
    SwipeToDismiss(
        state = swipeDeleteState,
        background = {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(colorResource(R.color.color_error))
                    .padding(horizontal = EsqSizes.mid),
                contentAlignment = Alignment.CenterEnd
            ) {
                // No content description, so accessibility services skip the icon.
                Icon(Icons.Filled.Delete, contentDescription = null, tint = Color.White)
            }
        },
        dismissContent = content
    )
}
