/*
 * Models a check box field read from and written to the form XML. Its checked state drives the
 * filled-out test, the expression value and edit-script replay. The subtitle and the auto-lock
 * flag are copied when the field is built from a prototype. Edit-script changes arrive as text and
 * pass through setChecked, so they use the same null-for-unchecked storage.
 */
package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.editscript.Edit;
import com.zenrivo.easysquare.data.editscript.EditChangeFieldContent;
import com.zenrivo.easysquare.data.nrx_value.CheckBoxFieldValue;
import com.zenrivo.jni.nrexpressionlib.value.Value;

import org.simpleframework.xml.Attribute;

/**
 * Check box with an optional subtitle. With autoLock, checking it locks the fields before it.
 *
 * <checkboxfield [checked="true"] [subtitle="…"] [autoLock="true"]/>
 */
public class CheckBoxField extends Field {

    @Attribute(name = "checked", required = false)
    private Boolean checked;

    @Attribute(name = "subtitle", required = false)
    private String subtitle;

    @Attribute(name = "autoLock", required = false)
    private Boolean autoLock;

    public CheckBoxField() {
        type = "cbf";
    }

    public CheckBoxField(BaseElement prototype) {
        super(prototype);
        // The cast expects the prototype to be a CheckBoxField; any other type throws
        // ClassCastException. The checked state is not copied, so a copy starts unchecked.
        CheckBoxField copy = (CheckBoxField) prototype;
        subtitle = copy.subtitle;
        autoLock = copy.autoLock;
        type = "cbf";
    }

    public boolean isChecked() {
        return checked != null && checked;
    }

    /**
     * An unchecked box is stored as no value.
     */
    public void setChecked(boolean checked) {
        // A null optional attribute is left out when the XML is written, and isChecked still reads
        // it as false.
        this.checked = checked ? Boolean.TRUE : null;
    }

    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    @Override
    public boolean isAutoLock() {
        return autoLock != null && autoLock;
    }

    @Override
    public boolean isFilledOut() {
        return isChecked();
    }

    @Override
    public Value getNrxValue() {
        return new CheckBoxFieldValue(this);
    }

    @Override
    public void setValueFromEditScript(Edit edit, EditChangeFieldContent change) {
        // parseBoolean gives true only for "true" in any case; null or any other text, e.g. "1" or
        // "yes", unchecks the box.
        setChecked(Boolean.parseBoolean(change.getStringNewValue()));
    }

    @Override
    public boolean isSupportedByEditScript() {
        return true;
    }

    @Override
    public String getEditScriptIdentifier() {
        return "OPCheckboxField";
    }

    @Override
    public int getLayoutID() {
        return R.layout.viewgroup_formelement_checkboxfield;
    }
}
