/*
 * Composable lambda that draws a white Directions icon labelled "open directions". The size is
 * applied first and the padding inside it, so the whole icon is 60 dp and the glyph area is 44 dp.
 */
package com.zenrivo.easysquare.usecases.box.map

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Directions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

val mapBottomSheetIcon6: @Composable () -> Unit = {
    Icon(Icons.Filled.Directions, "open directions", modifier = Modifier.size(60.dp).padding(8.dp), tint = Color.White)
}
