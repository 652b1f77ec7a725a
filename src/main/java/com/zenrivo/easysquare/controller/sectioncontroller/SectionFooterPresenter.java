/*
 * Presenter for a section footer. Once the view is initialised and attached, each update writes
 * the section's footer text into the view and then lets the base presenter refresh the common
 * field state.
 */
package com.zenrivo.easysquare.controller.sectioncontroller;

import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.data.forms.Section;

public class SectionFooterPresenter extends BaseFieldPresenter<SectionFooterView> {

    private final Section fieldModel;

    SectionFooterPresenter(Section fieldModel, String sessionId) {
        super(fieldModel, sessionId);
        this.fieldModel = fieldModel;
    }

    @Override
    public void attachView(SectionFooterView view) {
        view.initView();
        super.attachView(view);
        updateView();
    }

    @Override
    protected void updateView() {
        ifViewAttached(view -> view.updateFooterTextView(fieldModel.getFooter()));
        super.updateView();
    }
}
