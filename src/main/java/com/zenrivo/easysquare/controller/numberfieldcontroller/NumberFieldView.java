package com.zenrivo.easysquare.controller.numberfieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;
import com.zenrivo.easysquare.data.forms.TextField;

interface NumberFieldView extends BaseFieldView {

    void initKeyboard(TextField.KeyboardType keyboardType);

    /**
     * @param displayText the number as shown (grouping, suffix)
     * @param inputText   the number as edited
     */
    void updateNumber(String displayText, String inputText);
}
