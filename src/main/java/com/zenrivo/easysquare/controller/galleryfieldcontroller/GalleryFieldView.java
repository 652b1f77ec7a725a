package com.zenrivo.easysquare.controller.galleryfieldcontroller;

import android.widget.ImageView;

import com.zenrivo.easysquare.controller.BaseFieldView;
import com.zenrivo.easysquare.data.Image;

import java.util.List;

interface GalleryFieldView extends BaseFieldView {

    /**
     * @param height    in pixels, 0 to derive a 16:9 height from the width
     * @param alignment a {@link android.view.Gravity} value
     */
    void updateImageList(List<Image> imageList, ImageView.ScaleType scale, int height, int alignment,
                         boolean canZoom, boolean isCarousel);
}
