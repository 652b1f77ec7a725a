/*
 * Shows a form section as a chat-style header, with a title from the base class and a subtitle
 * found in initView. A presenter created once from the model drives it through subtitle,
 * visibility and editable updates. The header is visible only when it is asked to be and both
 * texts are non-empty. A left-aligned title rearranges the two texts in a grid.
 */
package com.zenrivo.easysquare.controller.sectioncontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.forms.Alignment;
import com.zenrivo.easysquare.data.forms.Section;

/**
 * {@link Section} shown as a header with a title and subtitle
 * <br><br>
 * {@link ChatHeaderView}
 * <br><br>
 * {@link ChatHeaderPresenter}
 */
public class ChatHeaderViewGroup
		extends EsqFieldViewGroup<ChatHeaderView, ChatHeaderPresenter>
		implements ChatHeaderView {

	private Section modelData;
	private ChatHeaderPresenter presenter;
	private TextView subtitleTextView;

	public ChatHeaderViewGroup(Context context) {
		super(context);
	}

	public ChatHeaderViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatHeaderViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public ChatHeaderPresenter createPresenter() {
		// The presenter is cached, and the model must be set before the first call.
		if (presenter == null) {
			presenter = new ChatHeaderPresenter(modelData, getSessionId());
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

		subtitleTextView = (TextView) findViewById(R.id.subtitle_text);
	}

	@Override
	public void updateVisibilityState(boolean isVisible) {
		// If either text view is missing, the call is dropped and the base visibility is not
		// changed at all. Example: a request for visible with title "Plan" and an empty subtitle
		// passes false to the base. The result depends on the texts already set, so the subtitle
		// should be updated before this runs.
		if (subtitleTextView != null && titleTextView != null) {
			boolean hasValidSubtitle = !subtitleTextView.getText().toString().isEmpty();
			boolean hasValidTitle = !titleTextView.getText().toString().isEmpty();
			super.updateVisibilityState(isVisible && hasValidSubtitle && hasValidTitle);
		}
	}

	@Override
	public void updateSubTitleTextView(String subtitle, Alignment titleAlignment) {
		if (subtitleTextView != null) {
			subtitleTextView.setText(subtitle);
			// An empty subtitle collapses with GONE. A null subtitle throws NullPointerException
			// at isEmpty.
			subtitleTextView.setVisibility(subtitle.isEmpty() ? View.GONE : View.VISIBLE);
			// Only left alignment touches the layout. The new params replace any earlier params on
			// both views, including margins, and are not undone if the alignment changes later.
			if (titleTextView != null
					&& Alignment.left.equals(titleAlignment)) {
				// title spans two columns, subtitle one
				GridLayout.LayoutParams titleParams = new GridLayout.LayoutParams(
						GridLayout.spec(GridLayout.UNDEFINED, 1), GridLayout.spec(GridLayout.UNDEFINED, 2));
				GridLayout.LayoutParams subParams = new GridLayout.LayoutParams(
						GridLayout.spec(GridLayout.UNDEFINED, 1), GridLayout.spec(GridLayout.UNDEFINED, 1));
				titleTextView.setLayoutParams(titleParams);
				subtitleTextView.setLayoutParams(subParams);
			}
		}
	}

	/**
	 * The base implementation is not called here. Only the title, the icon and the isEnabled flag
	 * follow the editable state.
	 */
	@Override
	public void updateEditableState(boolean editable) {
		if (titleTextView != null) {
			titleTextView.setEditable(editable);
		}

		if (fieldIcon != null) {
			fieldIcon.setEditable(editable);
		}

		isEnabled = editable;
	}

	@Override
	public void onTouchExecuteMainTask() {

	}

	@Override
	public void updateErrorState(boolean displayValidationStatus) {

	}
}
