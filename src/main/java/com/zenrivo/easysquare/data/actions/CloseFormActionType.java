/*
 * Action type with no settings: it derives the type code "cfat", and any two instances are equal,
 * so hashCode returns one constant.
 */
package com.zenrivo.easysquare.data.actions;

/**
 * An action that only closes the form.
 */
public class CloseFormActionType extends ActionType {

    @Override
    protected String derivedType() {
        return "cfat";
    }

    @Override
    public boolean equals(Object o) {
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
