/*
 * Calls the progress presenter makes on its view: a progress value, two colours given as strings,
 * and an id-and-flag initialisation.
 */
package com.zenrivo.easysquare.controller.progressfieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;

interface ProgressFieldView extends BaseFieldView {

    void updateProgress(int progress);

    void updateProgressColorAndBackground(String currentColor, String backgroundColor);

    void initView(int textViewId, boolean resizeTextOnly);
}
