/*
 * Composable lambda that renders the filled Close icon tinted gray, with the content description
 * "close box".
 */
package com.zenrivo.easysquare.usecases.box.map

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val mapBottomSheetIcon3: @Composable () -> Unit = {
    Icon(Icons.Filled.Close, "close box", tint = Color.Gray)
}
