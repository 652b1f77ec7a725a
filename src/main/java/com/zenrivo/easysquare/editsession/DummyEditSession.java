/*
 * Null object that EditSessionProvider returns for an unknown session id. Every lookup gives null,
 * the refname search gives an empty list, and the two notifications do nothing.
 */
package com.zenrivo.easysquare.editsession;

import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.forms.Field;
import com.zenrivo.easysquare.data.forms.FormElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in where no form is open under a session id: it knows no elements and records nothing.
 */
public class DummyEditSession implements EditSession {

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public String getServiceId() {
        return null;
    }

    @Override
    public FormElement getFormElementWithUUID(String uuid) {
        return null;
    }

    @Override
    public List<FormElement> findFormElementByRefName(String refName, boolean single, String uuid, boolean onlyDownwards) {
        // A new list on each call, so a caller that adds to it changes nothing shared.
        return new ArrayList<>();
    }

    @Override
    public Field getSourceWithUID(String uid) {
        return null;
    }

    @Override
    public ActionExecutor actionExecutor() {
        // There is no executor here: the result is null, not an object that ignores actions.
        return null;
    }

    @Override
    public void fieldValueEdited(FormElement element, EditChange change) {
    }

    @Override
    public void reIndexParentForm() {
    }
}
