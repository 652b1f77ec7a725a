/*
 * Answers name lookups from expressions for an element: "id" gives the element id, any other name
 * found among its meta data sources gives that entry as a string, and every other name goes to the
 * base Value lookup.
 */
package com.zenrivo.easysquare.data.nrx_value;

import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.jni.nrexpressionlib.value.StringValue;
import com.zenrivo.jni.nrexpressionlib.value.Value;

/**
 * Exposes an element to the expression engine: "id", and its meta values by name.
 */
public class BaseElementValue<T extends BaseElement> extends Value<T> {

    protected final T element;

    public BaseElementValue(T element) {
        super();
        this.element = element;
    }

    @Override
    public Value performAccess(String identifier) {
        if ("id".equals(identifier)) {
            return StringValue.withValue(element.getId());
        }
        // Checked only after "id", so a meta entry named "id" is never reached.
        if (element.getMetaDataSources().containsKey(identifier)) {
            return StringValue.withValue(element.getMetaDataSources().get(identifier));
        }
        return super.performAccess(identifier);
    }
}
