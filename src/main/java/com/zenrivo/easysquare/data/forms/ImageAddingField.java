package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.Resource;

/**
 * A field the user adds pictures or files to (through the image picker).
 */
public abstract class ImageAddingField extends Field {

    public ImageAddingField() {
        super();
    }

    public ImageAddingField(BaseElement prototype) {
        super(prototype);
    }

    /**
     * Quality new pictures are scaled to; subclasses may override.
     */
    public ImageField.ImageQuality getImageQuality() {
        return ImageField.ImageQuality.medium;
    }

    public abstract void addResource(Resource resource);
}
