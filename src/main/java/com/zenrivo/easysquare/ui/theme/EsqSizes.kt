/*
 * Spacing and icon dimension constants in dp for the Compose theme.
 */
package com.zenrivo.easysquare.ui.theme

import androidx.compose.ui.unit.dp

object EsqSizes {
    val small = 8.dp
    val mid = 16.dp
    val big = 24.dp
    val large = 32.dp
    val iconSize = 24.dp
    val iconClickSize = 48.dp
}
