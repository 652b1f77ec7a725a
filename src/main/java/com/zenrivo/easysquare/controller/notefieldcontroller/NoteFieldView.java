package com.zenrivo.easysquare.controller.notefieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;
import com.zenrivo.easysquare.data.forms.NoteField;

interface NoteFieldView extends BaseFieldView {

    /**
     * @param gravity a {@link android.view.Gravity} value
     */
    void updateNoteText(String text, int gravity, NoteField.NoteSize textSize, String textColor);

    /**
     * The icon sits in a 3x3 grid around the text (text in the middle cell); "" shows no icon.
     */
    void updateNoteIcon(String icon, NoteField.NoteSize iconSize, String iconColor, int row, int column);

    void updateTitleColor(String titleColor);
}
