/*
 * Header view of a section that, beyond the base field view, shows a subtitle laid out with the
 * title's alignment.
 */
package com.zenrivo.easysquare.controller.sectioncontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;
import com.zenrivo.easysquare.data.forms.Alignment;

interface ChatHeaderView extends BaseFieldView {

    void updateSubTitleTextView(String subtitle, Alignment titleAlignment);
}
