/*
 * Presenter of a contact row with nothing of its own: on attach it sets up the view, attaches it
 * and runs the common update.
 */
package com.zenrivo.easysquare.controller.contactfieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.data.forms.ContactField;

public class ContactFieldPresenter extends BaseFieldPresenter<ContactFieldView> {

    ContactFieldPresenter(ContactField fieldModel, String sessionId) {
        super(fieldModel, sessionId);
    }

    @Override
    public void attachView(ContactFieldView view) {
        view.initView();
        super.attachView(view);
        updateView();
    }
}
