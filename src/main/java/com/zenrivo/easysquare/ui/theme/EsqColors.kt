/*
 * Fixed, fully opaque ARGB colour constants shared by the Compose theme.
 */
package com.zenrivo.easysquare.ui.theme

import androidx.compose.ui.graphics.Color

object EsqColors {
    val grey76 = Color(0xFF767676)
    val gray63 = Color(0xFF636363)
    val onSurface = Color(0xFF212121)
    val background = Color(0xFFFFFFFF)
    val secondary = Color(0xFF1565C0)
}
