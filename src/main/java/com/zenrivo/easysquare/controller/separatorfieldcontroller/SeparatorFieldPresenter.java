/*
 * Presenter for a separator line. It keeps no data of its own, so attaching only initialises the
 * view and then runs the base presenter's updateView for all content.
 */
package com.zenrivo.easysquare.controller.separatorfieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.data.forms.SeparatorField;

public class SeparatorFieldPresenter extends BaseFieldPresenter<SeparatorFieldView> {

    SeparatorFieldPresenter(SeparatorField fieldModel, String sessionId) {
        super(fieldModel, sessionId);
    }

    @Override
    public void attachView(SeparatorFieldView view) {
        view.initView();
        super.attachView(view);
        updateView();
    }
}
