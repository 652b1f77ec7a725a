/*
 * Shows a section header whose title and subtitle wrap without a line limit, plus add and remove
 * icons for copyable sections. The presenter, created once from the model, calls initView, then
 * initAddIcon and initRemoveIcon, then the update methods. Icon taps reach the presenter only
 * while isEnabled is true. Removing a filled section goes through a confirmation dialog. Title and
 * subtitle padding is set so the bottom spacing sits under whichever text ends the header.
 */
package com.zenrivo.easysquare.controller.sectioncontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.forms.Section;
import com.zenrivo.easysquare.util.widget.EsqTextView;
import com.zenrivo.easysquare.util.widget.IconTextView;

/**
 * {@link Section} header with a title and subtitle and, for copyable sections, icons to add
 * or remove a copy<br><br>
 * {@link SectionHeaderView}<br><br>
 * {@link SectionHeaderPresenter}
 */
public class SectionHeaderViewGroup extends EsqFieldViewGroup<SectionHeaderView, SectionHeaderPresenter>
		implements SectionHeaderView {

	private Section modelData;
	private SectionHeaderPresenter presenter;
	private EsqTextView subtitleTextView;
	private IconTextView iconRemove;
	private IconTextView iconAdd;

	public SectionHeaderViewGroup(Context context) {
		super(context);
	}

	public SectionHeaderViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SectionHeaderViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public SectionHeaderPresenter createPresenter() {
		// The presenter is cached, and setModelData must run before the first call.
		if (presenter == null) {
			presenter = new SectionHeaderPresenter(modelData, getSessionId());
		}

		return presenter;
	}

	@Override
	public void setModelData(BaseElement modelData) {
		this.modelData = (Section) modelData;
	}

	@Override
	public void initView() {
		super.initView();

		subtitleTextView = (EsqTextView) this.findViewById(R.id.subtitle_text);
		// Integer.MAX_VALUE removes the line limit so long texts wrap fully. Both casts require
		// the layout to hold EsqTextView instances.
		subtitleTextView.setMaxLines(Integer.MAX_VALUE);
		EsqTextView titleText = (EsqTextView) findViewById(R.id.title_text);
		titleText.setMaxLines(Integer.MAX_VALUE);

		iconRemove = (IconTextView) findViewById(R.id.copyable_icon_remove);
		iconAdd = (IconTextView) findViewById(R.id.copyable_icon_add);

	}

	@Override
	public void initAddIcon(boolean show) {
		// When the icon is not shown, the reference is nulled, so editable updates skip it and its
		// visibility stays as the layout defines it. A later call with show true cannot restore
		// it.
		if (show && iconAdd != null) {
			iconAdd.setVisibility(View.VISIBLE);
			iconAdd.setOnClickListener(v -> {
				// Taps are ignored while the header is not enabled. Focus is cleared before the
				// presenter changes the sheet.
				if (isEnabled) {
					removeFocusFromAllViews();
					presenter.addCopyableSectionButtonPressed();
				}
			});
		} else {
			iconAdd = null;
		}
	}

	@Override
	public void initRemoveIcon(boolean show) {
		// This follows the same rule as the add icon: when hidden, the reference is nulled for
		// good.
		if (show && iconRemove != null) {
			iconRemove.setVisibility(View.VISIBLE);
			iconRemove.setOnClickListener(v -> {
				if (isEnabled) {
					removeFocusFromAllViews();
					presenter.removeCopyableSectionButtonPressed();
				}
			});

		} else {
			iconRemove = null;
		}
	}

	@Override
	public void updateSubTitleTextView(String text) {
		if (subtitleTextView != null) {
			subtitleTextView.setText(text);
			subtitleTextView.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);

			// getDimension returns pixels as a float, which the cast truncates.
			int horSpacing = (int) getContext().getResources().getDimension(R.dimen.form_text_indent_small);
			int vertSpacing = (int) getContext().getResources().getDimension(R.dimen.margin_all_default);

			// setPadding also resets the top and right padding to 0. Example: a non-empty subtitle
			// gets vertSpacing at its bottom and the title gets 0; an empty subtitle is GONE,
			// gives 0, and the title takes vertSpacing.
			subtitleTextView.setPadding(horSpacing, 0, 0, text.isEmpty() ? 0 : vertSpacing);
			if (titleTextView != null) {
				titleTextView.setPadding(horSpacing, 0, 0, !text.isEmpty() ? 0 : vertSpacing);
			}
		}
	}

	@Override
	public void updateErrorState(boolean displayValidationStatus) {

	}

	@Override
	public void updateEditableState(boolean editable) {
		super.updateEditableState(editable);

		if (subtitleTextView != null) {
			subtitleTextView.setEditable(editable);
		}
		// This runs after the super call so the clear background replaces any background set
		// there.
		if (titleTextView != null) {
			titleTextView.setBackgroundColor(getContext().getResources().getColor(R.color.colorClear));
		}

		if (iconRemove != null) {
			iconRemove.setEditable(editable);
		}

		if (iconAdd != null) {
			iconAdd.setEditable(editable);
		}
	}

	@Override
	public void updateRequiredState(boolean isRequired) {
		super.updateRequiredState(isRequired);

		if (titleTextView != null) {
			// The same override as in updateEditableState, so the required state leaves the title
			// transparent.
			titleTextView.setBackgroundColor(getContext().getResources().getColor(R.color.colorClear));
		}
	}

	@Override
	public void onTouchExecuteMainTask() {

	}

	@Override
	public void showDeleteConfirmationDialog() {
		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getContext());
		alertbuilder.setTitle(getResources().getString(R.string.section_deletetitle));
		alertbuilder.setMessage(getResources().getString(R.string.section_deletetext));
		alertbuilder.setPositiveButton(getResources().getString(R.string.choice_menutitledelete),
				(dialog, which) -> presenter.removeSection());
		alertbuilder.setNegativeButton(getResources().getString(R.string.signature_cancel),
				(dialog, which) -> {});
		AlertDialog dialog = alertbuilder.create();
		dialog.show();
		// This turns off dismissal by touching outside the dialog. The back button can still
		// cancel it, and then nothing is removed.
		dialog.setCanceledOnTouchOutside(false);
	}
}
