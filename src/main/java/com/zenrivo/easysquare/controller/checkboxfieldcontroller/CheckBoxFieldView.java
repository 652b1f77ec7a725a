/*
 * Calls a check box presenter makes on its row: checked state, subtitle and multi-line title.
 */
package com.zenrivo.easysquare.controller.checkboxfieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;

interface CheckBoxFieldView extends BaseFieldView {

    void updateCheckedState(boolean checked);

    void updateSubtitleTextView(String subTitle);

    void isTextViewMultiLine(boolean isMultiLine);
}
