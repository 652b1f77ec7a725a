/*
 * Declares the view operations the presenter calls for building the section, changing its state,
 * and confirming deletion of a filled-out copy.
 */
package com.zenrivo.easysquare.controller.sectioncontroller

import com.zenrivo.easysquare.controller.BaseFieldView

interface SectionCollapsibleView : BaseFieldView {

    fun initViewFactory()
    fun updateSubtitleView(subTitle: String)
    fun hideBorder()
    fun hideToggleIcon()
    fun showCollapsibleLayout()
    fun expand()
    fun collapse()
    fun initAddIcon(isCopyable : Boolean)
    fun initRemoveIcon(isCopy : Boolean)

    fun showDeleteConfirmationDialog()
}
