package com.zenrivo.easysquare.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The leading FF alpha byte makes every colour fully opaque.
 */
object EsqColors {
    val Grey76 = Color(0xFF767676)
    val Gray63 = Color(0xFF636363)
    val OnSurface = Color(0xFF212121)
    val Background = Color(0xFFFFFFFF)
}
