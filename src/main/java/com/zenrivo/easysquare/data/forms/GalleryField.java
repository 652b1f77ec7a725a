/*
 * Describes an image gallery field and turns its XML display attributes into Android view
 * settings: scale type, horizontal gravity, placeholder size and zoom, with a fixed default for
 * each unset attribute. The copy constructor copies these attributes on top of the inherited copy,
 * so FormElement.duplicate can clone gallery fields.
 */
package com.zenrivo.easysquare.data.forms;

import android.view.Gravity;
import android.widget.ImageView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.util.ImageUtils.PLACEHOLDER_ID;

import org.simpleframework.xml.Attribute;

public class GalleryField extends ImageField {
    public enum GALLERY_SCALE {aspectFit, aspectFill, scaleToFill, carousel}
    public enum GALLERY_HEIGHT {small, regular, large, ratio16by9}

    @Attribute(name = "height", required = false)
    private GALLERY_HEIGHT height;

    @Attribute(name = "zoom", required = false)
    private Boolean zoom;

    @Attribute(name = "alignment", required = false)
    private Alignment alignment;

    @Attribute(name = "phoneRatio", required = false)
    private String phoneRatio;

    @Attribute(name = "scale", required = false)
    private GALLERY_SCALE scale;

    public GalleryField() {
        super();
        this.type = "gf";
    }

    public GalleryField(BaseElement galleryField) {
        super(galleryField);

        GalleryField origin = (GalleryField)galleryField;

        maxImages = origin.maxImages;
        minImages = origin.minImages;
        height = origin.height;
        zoom = origin.zoom;
        alignment = origin.alignment;
        phoneRatio = origin.phoneRatio;
        scale = origin.scale;
        // Set again because the Field copy constructor leaves type at its default "f".
        this.type = "gf";
    }

    public GALLERY_HEIGHT getHeight() {
        return height == null ? GALLERY_HEIGHT.regular : height;
    }

    public boolean isRatio169() {
        // Only the exact text "16:9" counts; a missing attribute means false.
        return phoneRatio == null ? false : phoneRatio.equals("16:9");
    }

    /**
     * aspectFill maps to CENTER_CROP and scaleToFill to FIT_XY; aspectFit, carousel and an unset
     * scale all fall back to FIT_CENTER.
     */
    public ImageView.ScaleType getScale() {
        if (scale != null) {
            switch (scale) {
                case aspectFill:
                    return ImageView.ScaleType.CENTER_CROP;

                case scaleToFill:
                    return ImageView.ScaleType.FIT_XY;
            }
        }

        return ImageView.ScaleType.FIT_CENTER;
    }

    public boolean isCarousel() {
        return scale != null && scale.equals(GALLERY_SCALE.carousel);
    }

    /**
     * right and left map to the layout-direction-aware END and START gravities; any other or
     * missing alignment centres horizontally.
     */
    public int getAlignment() {
        if (alignment != null) {
            switch (alignment) {
                case right:
                    return Gravity.END;

                case left:
                    return Gravity.START;
                default:
                    return Gravity.CENTER_HORIZONTAL;
            }
        }

        return Gravity.CENTER_HORIZONTAL;
    }

    /**
     * An unset height gives the same placeholder as regular, which matches getHeight's default of
     * regular.
     */
    public PLACEHOLDER_ID getPlaceholderTypeForHeight() {
        if (height != null) {
            switch (height) {
                case small:
                    return PLACEHOLDER_ID.WH_805_X_150;

                case large:
                    return PLACEHOLDER_ID.WH_805_X_600;

                case ratio16by9:
                    return PLACEHOLDER_ID.ASPECT_RATIO_16_TO_9;

                default:
                    return PLACEHOLDER_ID.WH_805_X_300;
            }
        }

        return PLACEHOLDER_ID.WH_805_X_300;
    }

    public boolean canZoom() {
        // Zoom stays off unless the attribute is explicitly true.
        return zoom != null && zoom;
    }

    @Override
    public String getEditScriptIdentifier() {
        return "OPGalleryField";
    }

    @Override
    public int getLayoutID() {
        return R.layout.viewgroup_formelement_galleryfield;
    }
}
