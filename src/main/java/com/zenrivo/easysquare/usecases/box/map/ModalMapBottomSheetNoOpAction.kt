/*
 * Implements a zero-argument action for the modal map sheet whose invoke does nothing.
 */
package com.zenrivo.easysquare.usecases.box.map

object ModalMapBottomSheetNoOpAction : Function0<Unit> {
    override operator fun invoke() {
        //no-op
    }
}
