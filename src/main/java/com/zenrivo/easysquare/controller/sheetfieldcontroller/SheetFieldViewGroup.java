/*
 * Android row for a sheet element. setModelData stores the Sheet, createPresenter wraps it with
 * the session id, and initView looks up the subtitle and icon widgets that the presenter's updates
 * write into. The editable state is passed on to both widgets, and a tap makes the presenter open
 * the sub-sheet.
 */
package com.zenrivo.easysquare.controller.sheetfieldcontroller;

import android.content.Context;
import android.util.AttributeSet;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.forms.Sheet;
import com.zenrivo.easysquare.util.widget.EsqTextView;
import com.zenrivo.easysquare.util.widget.IconTextView;

/**
 * A sub-sheet as a row: title, subtitle and the sheet's icon (filled out or not); a tap opens it.
 */
public class SheetFieldViewGroup extends EsqFieldViewGroup<SheetFieldView, SheetFieldPresenter> implements SheetFieldView {

    /**
     * Set by setModelData; it must be set before createPresenter runs.
     */
    private Sheet modelData;
    /**
     * Both widgets are looked up in initView and stay null until then, so updateSubtitle,
     * updateSheetIcon and updateEditableState depend on that call.
     */
    private EsqTextView subtitleText;
    private IconTextView sheetIcon;

    public SheetFieldViewGroup(Context context) {
        super(context);
    }

    public SheetFieldViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SheetFieldViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public SheetFieldPresenter createPresenter() {
        return new SheetFieldPresenter(modelData, getSessionId());
    }

    @Override
    public void setModelData(BaseElement modelData) {
        this.modelData = (Sheet) modelData;
    }

    @Override
    public void initView() {
        super.initView();
        subtitleText = findViewById(R.id.subtitle_text);
        sheetIcon = findViewById(R.id.sheet_icon);
    }

    @Override
    public void updateSubtitle(String subtitle) {
        subtitleText.setText(subtitle);
    }

    @Override
    public void updateSheetIcon(String icon) {
        sheetIcon.setIcon(icon);
    }

    @Override
    public void updateEditableState(boolean isEditable) {
        super.updateEditableState(isEditable);
        // This runs after the base call, so the title keeps a clear background whatever the base
        // class set for this state. getColor is given no theme.
        titleTextView.setBackgroundColor(getResources().getColor(R.color.colorClear, null));
        subtitleText.setEditable(isEditable);
        sheetIcon.setEditable(isEditable);
    }

    /**
     * This row shows no error state.
     */
    @Override
    public void updateErrorState(boolean hasError) {
    }

    @Override
    public void onTouchExecuteMainTask() {
        // The tap is routed to the presenter, which switches the form screen to this sheet.
        presenter.openSheet();
    }
}
