/*
 * A field with no value of its own that shows a separating line; it only sets the type code "spf"
 * and names its edit-script identifier and layout.
 */
package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.BaseElement;

/**
 * A separating line between fields.
 */
public class SeparatorField extends Field {

    public SeparatorField() {
        type = "spf";
    }

    public SeparatorField(BaseElement prototype) {
        super(prototype);
        type = "spf";
    }

    @Override
    public String getEditScriptIdentifier() {
        return "OPSeparatorField";
    }

    @Override
    public int getLayoutID() {
        return R.layout.viewgroup_formelement_separatorfield;
    }
}
