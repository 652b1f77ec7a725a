/*
 * Shows a progress form field as a ProgressBar whose value comes from the model and whose colours
 * are set by the presenter. Only the single-argument constructor inflates the layout. initView
 * finds the bar and immediately applies the model's progress, so setModelData must be called
 * before initView.
 */
package com.zenrivo.easysquare.controller.progressfieldcontroller;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.controller.common.QRCaptureFragment;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.forms.ProgressField;
import com.zenrivo.easysquare.util.Utils;

/**
 * {@link ProgressField}
 * <br><br>
 * {@link ProgressFieldView}
 * <br><br>
 * {@link ProgressFieldPresenter}
 * <br><br>
 * {@link com.zenrivo.easysquare.R.layout#viewgroup_formelement_progressfield}
 */
public class ProgressFieldViewGroup
		extends EsqFieldViewGroup<ProgressFieldView, ProgressFieldPresenter>
		implements ProgressFieldView, QRCaptureFragment.QRCodeListener {

	private ProgressBar progressField;

	private ProgressField progressFieldModelData;

	public ProgressFieldViewGroup(Context context) {
		super(context);
		// The constructors that take attributes skip this step and inflate nothing.
		inflate(context, R.layout.viewgroup_formelement_progressfield, this);
	}

	public ProgressFieldViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressFieldViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setModelData(BaseElement viewModel) {
		progressFieldModelData = (ProgressField) viewModel;
	}

	@Override
	public void initView() {
		super.initView();

		progressField = (ProgressBar) findViewById(R.id.progressfield_progress);
		// This reads the model right away, so a null model or a missing progressfield_progress
		// view fails here.
		updateProgress();
	}

	@Override
	public void updateProgress(int progress) {

	}

	/**
	 * The model holds progress as a string, parsed as a decimal integer; for example, "40" sets
	 * the bar to 40. A null or non-numeric string throws NumberFormatException.
	 */
	public void updateProgress() {
		progressField.setProgress(Integer.parseInt(progressFieldModelData.getProgress()));
	}

	@Override
	public void updateProgressColorAndBackground(String currentColor, String backgroundColor) {
		int color = Utils.parseColor(getContext(), currentColor,
				R.color.colorFormElementTitleBarText);
		// The parsed foreground colour tints only the filled part of the bar's drawable.
		progressField.getProgressDrawable().setTint(color);

		// A given background colour is parsed with 0 as the extra argument and applied as the
		// track tint. A null background falls back to the default background colour state list
		// from resources.
		if (backgroundColor != null) {
			int bkgndColor = Utils.parseColor(getContext(), backgroundColor, 0);
			progressField.setProgressBackgroundTintList(ColorStateList.valueOf(bkgndColor));
		} else {
			progressField.setProgressBackgroundTintList(
					getResources().getColorStateList(R.color.colorFormElementProgressFieldBackgroundColor_default, null));
		}
	}

	@Override
	public void initView(int textViewId, boolean resizeTextOnly) {

	}

	@Override
	public void onQRAccept(String result) {

	}

	@Override
	public void onQRCancel() {

	}

	@Override
	public void onPermissionGranted() {

	}

	@Override
	public void onTouchExecuteMainTask() {

	}

	@Override
	public void updateErrorState(boolean isError) {

	}

	@Override
	public ProgressFieldPresenter createPresenter() {
		// Unlike the cached presenters of the other field views, a new presenter is built on every
		// call. It uses whatever model is set at that moment.
		return new ProgressFieldPresenter(progressFieldModelData, getSessionId());
	}


}
