/*
 * Stores a signature as one Image element under the field. Resources from the image picker go to
 * addResource, which keeps only images and replaces any earlier signature. The field counts as
 * filled out once an image is set. The auto-lock flag is copied from a prototype, but the image is
 * not. findElementByXmlId lets an id lookup reach either the field itself or its image.
 */
package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.Resource;

import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Signature field; the signature is kept as an image. With autoLock, signing locks the fields
 * before it.
 *
 * <signaturefield [autoLock="true"]>[<image …/>]</signaturefield>
 */
public class SignatureField extends ImageAddingField {

    @Attribute(name = "autoLock", required = false)
    private Boolean autoLock;

    @Element(name = "image", required = false)
    private Image image;

    public SignatureField() {
        type = "sf";
    }

    public SignatureField(BaseElement prototype) {
        super(prototype);
        // Only autoLock is copied; the copy starts without a signature image.
        autoLock = ((SignatureField) prototype).autoLock;
        type = "sf";
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    @Override
    public void addResource(Resource resource) {
        // Non-image resources are ignored without error; a new image replaces the previous
        // signature instead of adding to it.
        if (resource instanceof Image) {
            image = (Image) resource;
        }
    }

    @Override
    public boolean isAutoLock() {
        return autoLock != null && autoLock;
    }

    @Override
    public boolean isFilledOut() {
        return image != null;
    }

    @Override
    public BaseElement findElementByXmlId(String searchId, boolean onlyDirty) {
        if (Objects.equals(xmlId, searchId)) {
            return this;
        }
        // With onlyDirty, the image matches only while its resource id is still null; without it,
        // an image with a matching id is returned either way.
        if (image != null && Objects.equals(image.getId(), searchId) && (!onlyDirty || image.getResourceId() == null)) {
            return image;
        }
        return null;
    }

    @Override
    public String getEditScriptIdentifier() {
        return "OPSignatureField";
    }

    @Override
    public int getLayoutID() {
        return R.layout.viewgroup_formelement_signaturefield;
    }
}
