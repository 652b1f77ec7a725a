/*
 * Wraps a text field so expressions see it as a String: "text" and "promoteToValue" give its text,
 * and stringValue returns the same.
 */
package com.zenrivo.easysquare.data.nrx_value;

import com.zenrivo.easysquare.data.forms.TextField;
import com.zenrivo.jni.nrexpressionlib.value.BoolValue;
import com.zenrivo.jni.nrexpressionlib.value.StringValue;
import com.zenrivo.jni.nrexpressionlib.value.Value;
import com.zenrivo.jni.nrexpressionlib.value.ValueType;

/**
 * Exposes a text field as a String-typed value: its text.
 */
public class TextFieldValue extends FormElementValue<TextField> {

    public TextFieldValue(TextField textField) {
        super(textField);
        // Declares the value's type as String; stringValue below supplies the text.
        valueType = ValueType.String;
    }

    @Override
    public Value performAccess(String identifier) {
        switch (identifier) {
            case "text":
            case "promoteToValue":
                return new StringValue(element.getText());
            // Replaces the base "empty", which negates filledOut, with a test on the text itself,
            // so "" counts as empty here.
            case "empty":
                return new BoolValue(element.getText().isEmpty());
            default:
                return super.performAccess(identifier);
        }
    }

    @Override
    public String stringValue() {
        return element.getText();
    }
}
