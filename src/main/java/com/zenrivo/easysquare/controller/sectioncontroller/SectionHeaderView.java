/*
 * Section header view: besides the base field view, it toggles add and remove icons, sets a
 * subtitle and asks for a delete confirmation.
 */
package com.zenrivo.easysquare.controller.sectioncontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;

interface SectionHeaderView extends BaseFieldView {

    void initAddIcon(boolean show);

    void initRemoveIcon(boolean show);

    void updateSubTitleTextView(String text);

    void showDeleteConfirmationDialog();
}
