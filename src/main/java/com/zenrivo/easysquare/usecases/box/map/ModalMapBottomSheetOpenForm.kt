/*
 * Opens the form for the captured pin on the sheet. When the pin is null, invoking it does
 * nothing.
 */
package com.zenrivo.easysquare.usecases.box.map

class ModalMapBottomSheetOpenForm(private val formPin: FormPin?, private val sheet: MapBottomSheet) : Function0<Unit> {
    override operator fun invoke() {
        if (formPin!= null) sheet.openForm(formPin)
    }
}
