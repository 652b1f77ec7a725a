package com.zenrivo.easysquare.controller.pdffieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;
import com.zenrivo.easysquare.data.Image;

import java.util.ArrayList;

interface PDFFieldView extends BaseFieldView {

    /**
     * @param imageResource the pages as images
     * @param imageHeight   the list's height in pixels for a single page
     */
    void initPDFStream(ArrayList<Image> imageResource, boolean singlePage, int imageHeight);

    void updateSpinnerViewState(boolean isLoading);

    void updateDownloadIconState(boolean isDownloadable);
}
