package com.zenrivo.easysquare.editsession;

import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.forms.Field;
import com.zenrivo.easysquare.data.forms.FormElement;

import java.util.List;

/**
 * The editing of one open form, as seen by its fields and by the expression runtime.
 */
public interface EditSession {

    String getSessionId();

    String getServiceId();

    FormElement getFormElementWithUUID(String uuid);

    /**
     * The elements with the refname, searched from the element with the uuid (upwards and into
     * other branches, or only below it): the first match if single, else all.
     */
    List<FormElement> findFormElementByRefName(String refName, boolean single, String uuid, boolean onlyDownwards);

    /**
     * The field whose uid attribute is the given one.
     */
    Field getSourceWithUID(String uid);

    ActionExecutor actionExecutor();

    /**
     * Every change of a value, and every copied or removed section, is reported here.
     */
    void fieldValueEdited(FormElement element, EditChange change);

    /**
     * Renumbers the elements after sections were copied or removed.
     */
    void reIndexParentForm();
}
