package com.zenrivo.easysquare.controller.imagefieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;
import com.zenrivo.easysquare.data.Image;

import java.util.List;

/**
 * View of Image Field that describes required callbacks of the UI
 */
public interface ImageFieldView extends BaseFieldView {
    /**
     * Interface for updating Imagelist
     */
    void updateImageList(final List<Image> imagesListItems);

    /**
     * Confirm the deletion of a Image.
     *
     * @param imageFile the image file
     */
    void confirmImageDeletion(final Image imageFile, final List<Image> imageFileList, int position);
}
