/*
 * Footer view of a section; it only adds setting the footer text.
 */
package com.zenrivo.easysquare.controller.sectioncontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;

interface SectionFooterView extends BaseFieldView {

    void updateFooterTextView(String footer);
}
