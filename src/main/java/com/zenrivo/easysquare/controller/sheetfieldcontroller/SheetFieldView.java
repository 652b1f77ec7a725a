/*
 * Sheet row view: the presenter sets its subtitle and an icon given as a string.
 */
package com.zenrivo.easysquare.controller.sheetfieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;

interface SheetFieldView extends BaseFieldView {

    void updateSubtitle(String subtitle);

    void updateSheetIcon(String icon);
}
