/*
 * Text field view: the presenter configures the input once on attach and then sets its text on
 * each update.
 */
package com.zenrivo.easysquare.controller.textfieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;
import com.zenrivo.easysquare.data.forms.TextField;

interface TextFieldView extends BaseFieldView {

    /**
     * @param maxLength 0 for no limit
     */
    void initInput(TextField.KeyboardType keyboardType, boolean multiline, int maxLength);

    void updateText(String text);
}
