/*
 * Composable lambda that draws the Directions icon in white, labelled "open directions", at Icon's
 * default size with no modifier.
 */
package com.zenrivo.easysquare.usecases.box.map

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Directions
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val mapBottomSheetIcon7: @Composable () -> Unit = {
    Icon(Icons.Filled.Directions, "open directions", tint = Color.White)
}
