package com.zenrivo.easysquare.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

val Shapes = Shapes(
    small = RoundedCornerShape(EsqSizes.Small),
    medium = RoundedCornerShape(EsqSizes.Small.div(2)),
    large = RoundedCornerShape(0.dp)
)
