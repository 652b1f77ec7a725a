/*
 * Composable lambda that renders the filled ChevronRight icon in gray, described to accessibility
 * services as "open form".
 */
package com.zenrivo.easysquare.usecases.box.map

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val mapBottomSheetIcon5: @Composable () -> Unit = {
    Icon(Icons.Filled.ChevronRight, "open form", tint = Color.Gray)
}
