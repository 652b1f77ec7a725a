/*
 * Composable lambda that draws a gray ChevronRight icon, with "open form" as its content
 * description for accessibility services.
 */
package com.zenrivo.easysquare.usecases.box.map

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val mapBottomSheetIcon4: @Composable () -> Unit = {
    Icon(Icons.Filled.ChevronRight, "open form", tint = Color.Gray)
}
