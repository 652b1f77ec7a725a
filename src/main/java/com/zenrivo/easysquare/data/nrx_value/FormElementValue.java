/*
 * Adds the names every form element shares (title, refname and the visible, editable, required,
 * valid and filled-out flags) ahead of the id and meta data lookup of BaseElementValue. Subclasses
 * check their own names first and call this one for the rest.
 */
package com.zenrivo.easysquare.data.nrx_value;

import com.zenrivo.easysquare.data.forms.FormElement;
import com.zenrivo.jni.nrexpressionlib.value.BoolValue;
import com.zenrivo.jni.nrexpressionlib.value.StringValue;
import com.zenrivo.jni.nrexpressionlib.value.Value;

/**
 * Exposes a form element to the expression engine: title, refname and its states.
 */
public class FormElementValue<T extends FormElement> extends BaseElementValue<T> {

    public FormElementValue(T element) {
        super(element);
    }

    @Override
    public Value performAccess(String identifier) {
        // Names here shadow a meta data entry of the same name, because the base lookup runs only
        // in the default branch.
        switch (identifier) {
            case "title":
                return new StringValue(element.getTitle());
            case "refname":
                return StringValue.withValue(element.getRefName());
            case "visible":
                return new BoolValue(element.isVisible());
            case "editable":
                return new BoolValue(element.isEditable());
            case "required":
                return new BoolValue(element.isRequired());
            case "valid":
                return new BoolValue(element.isValid());
            case "filledOut":
                return new BoolValue(element.isFilledOut());
            case "empty":
                // Always the negation of filledOut here; a subclass may redefine it, as
                // TextFieldValue does.
                return new BoolValue(!element.isFilledOut());
            default:
                return super.performAccess(identifier);
        }
    }
}
