/*
 * Adds "count" to the form element names for an image field; every other name goes to
 * FormElementValue.
 */
package com.zenrivo.easysquare.data.nrx_value;

import com.zenrivo.easysquare.data.forms.ImageField;
import com.zenrivo.jni.nrexpressionlib.value.NumberValue;
import com.zenrivo.jni.nrexpressionlib.value.Value;

/**
 * Exposes an image field: "count", the number of its images.
 */
public class ImageFieldValue extends FormElementValue<ImageField> {

    public ImageFieldValue(ImageField imageField) {
        super(imageField);
    }

    @Override
    public Value performAccess(String identifier) {
        if ("count".equals(identifier)) {
            // The size of the image list, e.g. three attached images give 3.
            return new NumberValue(element.getImages().size());
        }
        return super.performAccess(identifier);
    }
}
