/*
 * View group of a contact row that shows only the common field parts. The factory hands it the
 * model through setModelData, and createPresenter builds the presenter from that model and the
 * session id. So setModelData must come first.
 */
package com.zenrivo.easysquare.controller.contactfieldcontroller;

import android.content.Context;
import android.util.AttributeSet;

import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.forms.ContactField;

/**
 * {@link ContactField}: the field has the common attributes only, so the row shows its title.
 */
public class ContactFieldViewGroup extends EsqFieldViewGroup<ContactFieldView, ContactFieldPresenter> implements ContactFieldView {

    /**
     * Null until setModelData is called; createPresenter passes it on as is.
     */
    private ContactField modelData;

    public ContactFieldViewGroup(Context context) {
        super(context);
    }

    public ContactFieldViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactFieldViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ContactFieldPresenter createPresenter() {
        return new ContactFieldPresenter(modelData, getSessionId());
    }

    @Override
    public void setModelData(BaseElement modelData) {
        // The cast throws ClassCastException for any element other than a ContactField.
        this.modelData = (ContactField) modelData;
    }

    @Override
    public void updateErrorState(boolean hasError) {
    }

    @Override
    public void onTouchExecuteMainTask() {
    }
}
