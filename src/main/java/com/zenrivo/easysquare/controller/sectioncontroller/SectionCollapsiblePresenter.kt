/*
 * Shows a form Section as a collapsible block that the user can copy or remove, driving a
 * SectionCollapsibleView from the model. attachView builds the view and then calls updateView,
 * which applies the subtitle, border, toggle icon and opening state. toggle stores the current
 * collapsed state in the model's initCollapsed. Adding or removing changes the parent Sheet,
 * records the edit in editSession, reindexes the form and asks a hosting FormActivity to redraw.
 */
package com.zenrivo.easysquare.controller.sectioncontroller

import com.zenrivo.easysquare.controller.BaseFieldPresenter
import com.zenrivo.easysquare.data.editscript.EditChange
import com.zenrivo.easysquare.data.forms.Section
import com.zenrivo.easysquare.data.forms.Sheet
import com.zenrivo.easysquare.usecases.box.FormActivity

class SectionCollapsiblePresenter(private val fieldModel: Section, sessionId : String)
    : BaseFieldPresenter<SectionCollapsibleView>(fieldModel, sessionId) {

    /**
     * Set only in attachView, so toggle and the button handlers throw if they run before a view is
     * attached.
     */
    private lateinit var view: SectionCollapsibleView

    override fun attachView(view: SectionCollapsibleView) {
        this.view = view
        this.view.initViewFactory()
        this.view.initView()
        this.view.initAddIcon(fieldModel.isCopyable)
        this.view.initRemoveIcon(fieldModel.isCopy)
        super.attachView(view)
        // Runs last because it reads the view that the steps above have just set up.
        updateView()
    }

    override fun updateView() {
        view.updateSubtitleView(fieldModel.subtitle)

        if (fieldModel.style != "border")
            view.hideBorder()
        if (!fieldModel.collapsible)
            view.hideToggleIcon()
        if (!fieldModel.initCollapsed)
            view.showCollapsibleLayout()

        super.updateView()
    }

    fun toggle() {
        if (!fieldModel.collapsible)
            return

        if (fieldModel.initCollapsed)
            view.expand()
        else
            view.collapse()
        // Flipped after the animation, so the next toggle goes the other way, e.g. true expands
        // and then becomes false.
        fieldModel.initCollapsed = !fieldModel.initCollapsed
    }

    fun addCopyableSectionButtonPressed(){
        val sectionCopy = fieldModel.makeCopyForSectionAdding()
        val parentForm = fieldModel.parent as Sheet
        // The copy goes directly after this section, e.g. a section at index 2 places its copy at
        // index 3.
        parentForm.insertSubElementAtIndex(sectionCopy, parentForm.getIndexOfSection(fieldModel)+1)
        editSession.fieldValueEdited(parentForm, EditChange.withCopySection(fieldModel))
        editSession.reIndexParentForm()

        // Refresh the surrounding form so the new section copy is shown
        view.context?.let {
            if (it is FormActivity)
                it.updateFormFragment()
        }
    }

    fun removeCopyableSectionButtonPressed(){
        // A section with entered data asks the user first, while an empty one is removed at once.
        if (fieldModel.isFilledOut){
            view.showDeleteConfirmationDialog()
        } else {
            removeSection()
        }
    }

    fun removeSection(){
        val parentForm = fieldModel.parent as Sheet
        // The cast throws if the parent is not a Sheet.
        parentForm.removeSubElement(fieldModel)

        editSession.fieldValueEdited(parentForm, EditChange.withRemoveSection(fieldModel))
        editSession.reIndexParentForm()

        view.context?.let {
            if (it is FormActivity)
                it.updateFormFragment()
        }
    }

}
