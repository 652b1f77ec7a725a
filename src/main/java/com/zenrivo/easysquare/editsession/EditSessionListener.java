package com.zenrivo.easysquare.editsession;

import com.zenrivo.easysquare.data.BaseElement;

/**
 * Told by a FormEditSession when an edit changed the form and when a server action is sent.
 */
public interface EditSessionListener {

    void onBaseElementChanged(BaseElement baseElement);

    void onSaveFormAction();
}
