/*
 * Calls a choice presenter makes on its row: refill the list with its mode and span, and confirm
 * deleting one choice or all.
 */
package com.zenrivo.easysquare.controller.choicefieldcontroller.choicestandard;

import com.zenrivo.easysquare.controller.BaseFieldView;
import com.zenrivo.easysquare.data.forms.Choice;

import java.util.List;

interface ChoiceFieldView extends BaseFieldView {

    void updateChoiceList(List<Choice> choiceList, List<Choice> selectedChoiceList, boolean isMultiChoice, boolean isInline, int span);

    void confirmChoiceDeletion(Choice choice);

    void confirmAllDeletion();
}
