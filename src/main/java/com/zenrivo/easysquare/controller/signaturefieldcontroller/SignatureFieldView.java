/*
 * Signature field view: it shows a stored signature image, loaded in the context of a service id.
 */
package com.zenrivo.easysquare.controller.signaturefieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;
import com.zenrivo.easysquare.data.Image;

interface SignatureFieldView extends BaseFieldView {

    /**
     * @param signature null while unsigned
     */
    void updateSignature(Image signature, String serviceId);
}
