/*
 * Shows a note field: styled text and an optional icon placed in a grid cell around it, under a
 * title that disappears when empty. The presenter calls initView first and then the update
 * methods. The update methods keep the title's background clear whatever the base class does for
 * editable or required state. Notes have no error display and no touch action.
 */
package com.zenrivo.easysquare.controller.notefieldcontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.GridLayout;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.forms.NoteField;
import com.zenrivo.easysquare.util.Utils;
import com.zenrivo.easysquare.util.widget.EsqTextView;
import com.zenrivo.easysquare.util.widget.IconTextView;

/**
 * {@link NoteField}: a read-only text with an optional icon, styled by the note.
 */
public class NoteFieldViewGroup extends EsqFieldViewGroup<NoteFieldView, NoteFieldPresenter> implements NoteFieldView {

    private NoteField modelData;
    private EsqTextView noteText;
    private IconTextView noteIcon;

    public NoteFieldViewGroup(Context context) {
        super(context);
    }

    public NoteFieldViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteFieldViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public NoteFieldPresenter createPresenter() {
        return new NoteFieldPresenter(modelData, getSessionId());
    }

    @Override
    public void setModelData(BaseElement modelData) {
        // Must be set before createPresenter, which passes this model on.
        this.modelData = (NoteField) modelData;
    }

    @Override
    public void initView() {
        super.initView();
        noteText = findViewById(R.id.note_text);
        noteIcon = findViewById(R.id.note_icon);
    }

    @Override
    public void updateTitleView(String title) {
        super.updateTitleView(title);
        // An empty title hides the title view completely instead of leaving an empty bar.
        titleTextView.setVisibility(title.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public void updateEditableState(boolean isEditable) {
        super.updateEditableState(isEditable);
        // Runs after the base handling, so the title background always ends up clear for notes.
        titleTextView.setBackgroundColor(getResources().getColor(R.color.colorClear, null));
    }

    @Override
    public void updateRequiredState(boolean isRequired) {
        super.updateRequiredState(isRequired);
        // Same reset as in updateEditableState, so a required note shows no coloured title bar
        // either.
        titleTextView.setBackgroundColor(getResources().getColor(R.color.colorClear, null));
    }

    @Override
    public void updateNoteText(String text, int gravity, NoteField.NoteSize textSize, String textColor) {
        noteText.setText(text);
        noteText.setGravity(gravity);
        noteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeInSp(textSize));
        // Colour strings go to Utils.parseColor, with color_on_surface as the fallback.
        noteText.setTextColor(Utils.parseColor(getContext(), textColor, getResources().getColor(R.color.color_on_surface, null)));
    }

    @Override
    public void updateNoteIcon(String icon, NoteField.NoteSize iconSize, String iconColor, int row, int column) {
        noteIcon.setVisibility(icon.isEmpty() ? GONE : VISIBLE);
        noteIcon.setIcon(icon);
        noteIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeInSp(iconSize));
        noteIcon.setTextColor(Utils.parseColor(getContext(), iconColor, getResources().getColor(R.color.color_on_surface, null)));
        // Moves the icon to the given row and column of the note's GridLayout; for example, row 1
        // and column 0 put it left of the text.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(row), GridLayout.spec(column));
        params.setGravity(android.view.Gravity.CENTER);
        noteIcon.setLayoutParams(params);
    }

    @Override
    public void updateTitleColor(String titleColor) {
        // The title falls back to the form's usual title bar text colour.
        titleTextView.setTextColor(Utils.parseColor(getContext(), titleColor, getResources().getColor(R.color.colorFormElementTitleBarText, null)));
    }

    /**
     * Maps a note size to scaled pixels; for example, huge gives 26sp. Any size not listed, such
     * as the default one, gives 14sp.
     */
    private static float sizeInSp(NoteField.NoteSize size) {
        switch (size) {
            case micro:
                return 10;
            case mini:
                return 12;
            case regular:
                return 16;
            case large:
                return 20;
            case huge:
                return 26;
            case gigantic:
                return 34;
            case epic:
                return 44;
            default:
                return 14;
        }
    }

    @Override
    public void updateErrorState(boolean hasError) {
    }

    @Override
    public void onTouchExecuteMainTask() {
    }
}
