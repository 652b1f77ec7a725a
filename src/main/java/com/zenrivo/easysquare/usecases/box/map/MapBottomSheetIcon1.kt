/*
 * Composable lambda that draws the filled Close icon in gray, with "close box" as its
 * accessibility description.
 */
package com.zenrivo.easysquare.usecases.box.map

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val mapBottomSheetIcon1: @Composable () -> Unit = {
    Icon(Icons.Filled.Close, "close box", tint = Color.Gray)
}
