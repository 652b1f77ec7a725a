/*
 * Drives a section header view and adds or removes copies of copyable sections within their parent
 * sheet. attachView sets up the view, shows the add icon only for copyable sections and the remove
 * icon only for copies, and then pushes the subtitle and base state. Adding inserts a copy
 * directly after this section. Removing asks for confirmation first when the section is filled
 * out. Both edits are recorded in the edit session, reindex the form and, inside a FormActivity,
 * refresh the form fragment.
 */
package com.zenrivo.easysquare.controller.sectioncontroller;

import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.forms.Section;
import com.zenrivo.easysquare.data.forms.Sheet;
import com.zenrivo.easysquare.usecases.box.FormActivity;

public class SectionHeaderPresenter extends BaseFieldPresenter<SectionHeaderView> {

	private SectionHeaderView view;
	private Section fieldModel;

	SectionHeaderPresenter(Section viewModel, String sessionId) {
		super(viewModel, sessionId);
		fieldModel = viewModel;
	}

	@Override
	public void attachView(SectionHeaderView view) {
		this.view = view;
		// initView must run first, because the icon setup drops any icon reference that was not
		// found or is not shown.
		this.view.initView();

		this.view.initAddIcon(fieldModel.isCopyable());
		this.view.initRemoveIcon(fieldModel.isCopy());
		super.attachView(view);
		updateView();
	}

	@Override
	protected void updateView() {
		view.updateSubTitleTextView(fieldModel.getSubtitle());

		super.updateView();

	}

	void addCopyableSectionButtonPressed() {


		// The parent is cast to Sheet, and any other parent throws ClassCastException. Example: a
		// section at index 2 gets its copy at index 3, and the element that was at 3 moves down.
		Section newSection = fieldModel.makeCopyForSectionAdding();

		Sheet parentSheet = ((Sheet) fieldModel.getParent());

		int indexOfCurrentSection = parentSheet.getIndexOfSection(fieldModel);

		parentSheet.insertSubElementAtIndex(newSection, indexOfCurrentSection + 1);
		editSession.fieldValueEdited(parentSheet, EditChange.withCopySection(fieldModel));
		editSession.reIndexParentForm();
		if (view.getContext() != null && view.getContext() instanceof FormActivity) {
			((FormActivity)view.getContext()).updateFormFragment();

		}
	}

	void removeCopyableSectionButtonPressed() {
		// Only a filled-out section needs confirmation. The dialog's delete button later calls
		// removeSection.
		if (fieldModel.isFilledOut()) {
			view.showDeleteConfirmationDialog();
		} else {
			removeSection();
		}

	}

	/**
	 * Like adding, removal refreshes the form fragment when the view lives in a FormActivity.
	 */
	void removeSection() {
		Sheet parentSheet = ((Sheet) fieldModel.getParent());
		parentSheet.removeSubElement(fieldModel);
		editSession.fieldValueEdited(parentSheet, EditChange.withRemoveSection(fieldModel));

		editSession.reIndexParentForm();
		if (view.getContext() != null && view.getContext() instanceof FormActivity) {
			((FormActivity)view.getContext()).updateFormFragment();
		}
	}
}
