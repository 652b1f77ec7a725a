/*
 * Material shape set: small corners use EsqSizes.small (8.dp), medium half that (4.dp), and large
 * ones are square.
 */
package com.zenrivo.easysquare.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

val Shapes = Shapes(
    small = RoundedCornerShape(EsqSizes.small),
    medium = RoundedCornerShape(EsqSizes.small.div(2)),
    large = RoundedCornerShape(0.dp)
)
