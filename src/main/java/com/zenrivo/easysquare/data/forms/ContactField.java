/*
 * A contact field that carries only the common field data; it sets the type code "ctf" and names
 * its edit-script identifier and layout.
 */
package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.BaseElement;

/**
 * Contact field (title and common attributes only).
 */
public class ContactField extends Field {

    public ContactField() {
        type = "ctf";
    }

    public ContactField(BaseElement prototype) {
        super(prototype);
        type = "ctf";
    }

    @Override
    public String getEditScriptIdentifier() {
        return "OPContactField";
    }

    @Override
    public int getLayoutID() {
        return R.layout.viewgroup_formelement_contactfield;
    }
}
