/*
 * Changes one child's horizontal bias by cloning the current constraints, editing the copy and
 * applying it back to the layout.
 */
package com.zenrivo.easysquare.util.extension

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

fun ConstraintLayout.setHorizontalBias(viewId: Int, bias: Float) {
    val constraintSet = ConstraintSet()
    constraintSet.clone(this)
    constraintSet.setHorizontalBias(viewId, bias)
    constraintSet.applyTo(this)
}
