/*
 * Lets expressions read a note field's text through "text", or through "promoteToValue" when the
 * note is used as a plain value; any other name goes to FormElementValue.
 */
package com.zenrivo.easysquare.data.nrx_value;

import com.zenrivo.easysquare.data.forms.NoteField;
import com.zenrivo.jni.nrexpressionlib.value.StringValue;
import com.zenrivo.jni.nrexpressionlib.value.Value;

/**
 * Exposes a note field; as a plain value it is its text.
 */
public class NoteFieldValue extends FormElementValue<NoteField> {

    public NoteFieldValue(NoteField noteField) {
        super(noteField);
    }

    @Override
    public Value performAccess(String identifier) {
        switch (identifier) {
            case "text":
            case "promoteToValue":
                return new StringValue(element.getText());
            default:
                return super.performAccess(identifier);
        }
    }
}
