/*
 * Adds section names to the form element lookup: "subtitle" and "footer" as strings and "isCopy"
 * as a Boolean. Other names, "title" among them, fall through to FormElementValue.
 */
package com.zenrivo.easysquare.data.nrx_value;

import com.zenrivo.easysquare.data.forms.Section;
import com.zenrivo.jni.nrexpressionlib.value.BoolValue;
import com.zenrivo.jni.nrexpressionlib.value.StringValue;
import com.zenrivo.jni.nrexpressionlib.value.Value;

/**
 * Exposes a section: subtitle, footer and whether it is an added copy.
 */
public class SectionValue extends FormElementValue<Section> {

    public SectionValue(Section section) {
        super(section);
    }

    @Override
    public Value performAccess(String identifier) {
        switch (identifier) {
            case "subtitle":
                return new StringValue(element.getSubtitle());
            case "footer":
                return new StringValue(element.getFooter());
            case "isCopy":
                // Unlike the two names above, this one gives a Boolean value.
                return new BoolValue(element.isCopy());
            default:
                return super.performAccess(identifier);
        }
    }
}
