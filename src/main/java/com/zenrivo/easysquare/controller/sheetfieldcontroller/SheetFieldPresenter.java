/*
 * Presenter for a row that links to a sub-sheet. Each update pushes the sheet's subtitle and
 * computed icon to the view before the base refresh. openSheet asks the hosting form screen to
 * switch to the sheet identified by its uuid.
 */
package com.zenrivo.easysquare.controller.sheetfieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.data.forms.Sheet;
import com.zenrivo.easysquare.usecases.box.FormActivity;

public class SheetFieldPresenter extends BaseFieldPresenter<SheetFieldView> {

    private final Sheet fieldModel;

    SheetFieldPresenter(Sheet fieldModel, String sessionId) {
        super(fieldModel, sessionId);
        this.fieldModel = fieldModel;
    }

    @Override
    public void attachView(SheetFieldView view) {
        view.initView();
        super.attachView(view);
        updateView();
    }

    @Override
    protected void updateView() {
        ifViewAttached(view -> {
            view.updateSubtitle(fieldModel.getSubtitle());
            view.updateSheetIcon(fieldModel.getComputedIcon());
        });
        super.updateView();
    }

    /**
     * Opens the sub-sheet in the form screen.
     */
    void openSheet() {
        // The view's context is cast to FormActivity, so this works only when that context is a
        // FormActivity; any other context throws ClassCastException.
        ifViewAttached(view -> ((FormActivity) view.getContext()).toSubContent(fieldModel.getUuid()));
    }
}
