/*
 * Presenter for a progress field. On attach it prepares the view and hands it to the base
 * presenter. Each update then pushes the model's bar colour and background colour before the base
 * refresh.
 */
package com.zenrivo.easysquare.controller.progressfieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.data.forms.ProgressField;

public class ProgressFieldPresenter extends BaseFieldPresenter<ProgressFieldView> {

    private final ProgressField fieldModel;

    ProgressFieldPresenter(ProgressField fieldModel, String sessionId) {
        super(fieldModel, sessionId);
        this.fieldModel = fieldModel;
    }

    @Override
    public void attachView(ProgressFieldView view) {
        // The view sets itself up before it is attached, so the updateView call below has widgets
        // to write into.
        view.initView();
        super.attachView(view);
        updateView();
    }

    @Override
    protected void updateView() {
        ifViewAttached(view -> view.updateProgressColorAndBackground(fieldModel.getColor(), fieldModel.getBackgroundColor()));
        super.updateView();
    }
}
