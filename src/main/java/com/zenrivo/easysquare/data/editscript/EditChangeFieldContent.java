package com.zenrivo.easysquare.data.editscript;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * The old and new value of a field, as recorded in an edit script.
 */
public class EditChangeFieldContent implements Serializable {

    @Element(name = "old", required = false)
    private EditValue oldValue;

    @Element(name = "new", required = false)
    private EditValue newValue;

    public EditChangeFieldContent() {
    }

    public EditChangeFieldContent(EditValue oldValue, EditValue newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public EditValue getOldValue() {
        return oldValue;
    }

    public EditValue getNewValue() {
        return newValue;
    }

    /**
     * The new string value; "" when there is none.
     */
    public String getStringNewValue() {
        return newValue == null || newValue.getStringValue() == null ? "" : newValue.getStringValue();
    }
}
