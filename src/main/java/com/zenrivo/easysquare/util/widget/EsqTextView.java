/*
 * Form-field text view with two custom drawable states driven by its setters, so drawables and
 * colour lists can style editable or required fields.
 */
package com.zenrivo.easysquare.util.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenrivo.easysquare.R;

/**
 * Text view of the form fields with the custom "editable" and "required" drawable states.
 */
public class EsqTextView extends AppCompatTextView {

    private static final int[] STATE_REQUIRED = new int[]{R.attr.state_required};
    private static final int[] STATE_EDITABLE = new int[]{R.attr.state_editable};

    private boolean isEditable;
    private boolean isRequired;

    public EsqTextView(Context context) {
        super(context);
    }

    public EsqTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EsqTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves two extra slots, one per custom state, because mergeDrawableStates writes into
        // the array from super and needs room for both.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (isEditable) {
            mergeDrawableStates(drawableState, STATE_EDITABLE);
        }
        if (isRequired) {
            mergeDrawableStates(drawableState, STATE_REQUIRED);
        }
        return drawableState;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
        // refreshDrawableState runs onCreateDrawableState again, so backgrounds and text colours
        // update right away.
        refreshDrawableState();
    }

    public void setRequired(boolean required) {
        isRequired = required;
        refreshDrawableState();
    }
}
