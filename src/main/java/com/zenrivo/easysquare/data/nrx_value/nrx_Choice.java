/*
 * Exposes one choice to expressions, reading title, id and subtitle from it; a wrapped null stands
 * for no choice.
 */
package com.zenrivo.easysquare.data.nrx_value;

import com.zenrivo.easysquare.data.forms.Choice;
import com.zenrivo.jni.nrexpressionlib.value.NullValue;
import com.zenrivo.jni.nrexpressionlib.value.StringValue;
import com.zenrivo.jni.nrexpressionlib.value.Value;

/**
 * Exposes one choice (or none, when wrapping null): title, id and subtitle; as a plain value it
 * is its title.
 */
public class nrx_Choice extends Value<Choice> {

    private final Choice choice;

    public nrx_Choice(Choice choice) {
        super();
        this.choice = choice;
    }

    @Override
    public Value performAccess(String identifier) {
        // With no choice, only "promoteToValue" is answered, as a NullValue, so an unset choice
        // reads as null; every other name, "title" included, goes to the base lookup.
        if (choice == null) {
            return "promoteToValue".equals(identifier) ? new NullValue() : super.performAccess(identifier);
        }
        switch (identifier) {
            case "title":
            case "promoteToValue":
                // A choice used as a plain value becomes its title.
                return new StringValue(choice.getTitle());
            case "id":
                return StringValue.withValue(choice.getId());
            case "subtitle":
                return new StringValue(choice.getSubtitle());
            default:
                return super.performAccess(identifier);
        }
    }
}
