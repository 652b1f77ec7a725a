/*
 * Wraps a check box so expressions see it as a Boolean: "checked" and "promoteToValue" both give
 * the checked state, and other names fall through to the form element lookup.
 */
package com.zenrivo.easysquare.data.nrx_value;

import com.zenrivo.easysquare.data.forms.CheckBoxField;
import com.zenrivo.jni.nrexpressionlib.value.BoolValue;
import com.zenrivo.jni.nrexpressionlib.value.Value;
import com.zenrivo.jni.nrexpressionlib.value.ValueType;

/**
 * Exposes a check box as a Bool-typed value: whether it is checked.
 */
public class CheckBoxFieldValue extends FormElementValue<CheckBoxField> {

    public CheckBoxFieldValue(CheckBoxField checkBoxField) {
        super(checkBoxField);
        // Declares the value's type as Bool; boolValue below supplies the matching state.
        valueType = ValueType.Bool;
    }

    @Override
    public Value performAccess(String identifier) {
        switch (identifier) {
            case "checked":
            case "promoteToValue":
                return new BoolValue(element.isChecked());
            default:
                return super.performAccess(identifier);
        }
    }

    @Override
    public boolean boolValue() {
        return element.isChecked();
    }
}
