/*
 * Dismisses the map bottom sheet dialog. It clears the caller's openDialog flag and hides the
 * sheet's information box, in that order.
 */
package com.zenrivo.easysquare.usecases.box.map

import androidx.compose.runtime.MutableState

class ModalMapBottomSheetDismiss2(private val openDialog: MutableState<Boolean>, private val sheet: MapBottomSheet) : Function0<Unit> {
    override operator fun invoke() {
        openDialog.value = false
        sheet.showInformationBox = false
    }
}
