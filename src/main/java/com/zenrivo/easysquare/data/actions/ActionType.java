package com.zenrivo.easysquare.data.actions;

import java.io.Serializable;

/**
 * What an action does. The type code names the kind of the action where the object is stored
 * without its class (e.g. in JSON); it is not part of the XML.
 */
public abstract class ActionType implements Serializable {

    protected String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sets the type code from the kind of this action type.
     */
    public void setDerivedType() {
        type = derivedType();
    }

    protected abstract String derivedType();
}
