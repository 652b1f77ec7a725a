/*
 * Adds only "subtitle" to the names for a sheet; title, flags, id and meta data come from
 * FormElementValue and BaseElementValue.
 */
package com.zenrivo.easysquare.data.nrx_value;

import com.zenrivo.easysquare.data.forms.Sheet;
import com.zenrivo.jni.nrexpressionlib.value.StringValue;
import com.zenrivo.jni.nrexpressionlib.value.Value;

/**
 * Exposes a sheet: its subtitle.
 */
public class SheetValue extends FormElementValue<Sheet> {

    public SheetValue(Sheet sheet) {
        super(sheet);
    }

    @Override
    public Value performAccess(String identifier) {
        if ("subtitle".equals(identifier)) {
            return new StringValue(element.getSubtitle());
        }
        return super.performAccess(identifier);
    }
}
