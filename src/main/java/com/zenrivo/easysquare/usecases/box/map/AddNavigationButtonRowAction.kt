/*
 * Implements a zero-argument action whose invoke does nothing.
 */
package com.zenrivo.easysquare.usecases.box.map

object AddNavigationButtonRowAction : Function0<Unit> {
    override fun invoke() {
        //no-op
    }
}
