/*
 * Form edit text that gives up focus when the user presses back (except on phone inputs), presses
 * enter or confirms with the done action. It also exposes two custom drawable states, editable and
 * required, for state-list drawables; each setter stores its flag and calls refreshDrawableState,
 * which makes the framework call onCreateDrawableState again.
 */
package com.zenrivo.easysquare.util.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import com.zenrivo.easysquare.R;

public class FormElementEditText extends AppCompatEditText {

    private static final int[] STATE_REQUIRED = new int[]{R.attr.state_required};
    private static final int[] STATE_EDITABLE = new int[]{R.attr.state_editable};

    private boolean isEditable;
    private boolean isRequired;

    public FormElementEditText(Context context) {
        super(context);
    }

    public FormElementEditText(Context context, AttributeSet attr) {
        super(context, attr);

    }

    public FormElementEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Back (except on phone inputs) and enter drop the focus
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // && binds tighter than ||, so this reads (back and not phone) or enter; the whole input
        // type value is compared, so only a value exactly equal to the phone class counts as a
        // phone input.
        if ((keyCode == KeyEvent.KEYCODE_BACK && getInputType() != InputType.TYPE_CLASS_PHONE || keyCode == KeyEvent.KEYCODE_ENTER)) {
            // Focus is dropped on key release only, and the event always goes on to the superclass
            // so the keyboard still handles it.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (this.hasFocus()) {
                    this.clearFocus();
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (actionCode == EditorInfo.IME_ACTION_DONE && this.hasFocus()) {
            this.clearFocus();
        }
        super.onEditorAction(actionCode);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are reserved, one for each custom state merged below.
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
        refreshDrawableState();
    }

    public void setRequired(boolean required) {
        isRequired = required;
        refreshDrawableState();
    }
}
