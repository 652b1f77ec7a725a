package com.zenrivo.easysquare.ui.theme

import androidx.compose.ui.unit.dp

object EsqSizes {
    val Small = 8.dp
    val Mid = 16.dp
    val Big = 24.dp
    val Large = 32.dp
    val IconSize = 24.dp
    /**
     * The 48dp touch target is twice the 24dp icon.
     */
    val IconClickSize = 48.dp
}
