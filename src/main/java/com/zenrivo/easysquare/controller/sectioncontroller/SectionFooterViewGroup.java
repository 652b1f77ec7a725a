/*
 * Shows a section's footer as one text view. A presenter created once from the model set through
 * setModelData pushes the text in through updateFooterTextView.
 */
package com.zenrivo.easysquare.controller.sectioncontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.forms.Section;

/**
 * {@link Section} shown as a footer text
 * <br><br>
 * {@link SectionFooterView}
 * <br><br>
 * {@link SectionFooterPresenter}
 */
public class SectionFooterViewGroup extends EsqFieldViewGroup<SectionFooterView, SectionFooterPresenter>
		implements SectionFooterView {


	private Section modelData;
	private SectionFooterPresenter presenter;
	private TextView footerTextView;

	public SectionFooterViewGroup(Context context) {
		super(context);
	}

	public SectionFooterViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SectionFooterViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public SectionFooterPresenter createPresenter() {
		// The presenter is cached, so the model must be set before the first call.
		if (presenter == null) {
			presenter = new SectionFooterPresenter(modelData, getSessionId());
		}
		return presenter;
	}

	@Override
	public void setModelData(BaseElement modelData) {
		this.modelData = (Section) modelData;
	}

	/**
	 * super.initView is not called, so only the footer text view is looked up here. Unlike the
	 * other field views, the base view setup does not run.
	 */
	@Override
	public void initView() {
		footerTextView = (TextView) findViewById(R.id.footer_text);
	}

	@Override
	public void updateFooterTextView(String footer) {
		// The footer view is null until initView has run, so text sent earlier is dropped.
		if (footerTextView != null ) {
			footerTextView.setText(footer);
		}
	}

	@Override
	public void onTouchExecuteMainTask() {

	}

	@Override
	public void updateErrorState(boolean displayValidationStatus) {

	}
}
