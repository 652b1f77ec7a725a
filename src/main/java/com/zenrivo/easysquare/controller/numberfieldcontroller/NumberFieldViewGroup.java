/*
 * Edits a number field through a text input that has two modes. Without focus, the input shows the
 * formatted display text. With focus, it shows the plain input text and the form's custom keyboard
 * if one is used. Losing focus hands the text to the presenter. The presenter evaluates it and
 * calls updateNumber again, and because the focus is gone by then, the display text is written
 * back. initView must run before initKeyboard, since both use numberInput.
 */
package com.zenrivo.easysquare.controller.numberfieldcontroller;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.controller.NumberFieldKeyboard;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.forms.NumberField;
import com.zenrivo.easysquare.data.forms.TextField;
import com.zenrivo.easysquare.util.widget.FormElementEditText;

/**
 * {@link NumberField}: shows the formatted number; while focused the plain number is edited,
 * with the form's number keyboard (custom_keyboard) when the field asks for numbers and
 * punctuation and the screen has one. The input is taken over when the focus leaves.
 */
public class NumberFieldViewGroup extends EsqFieldViewGroup<NumberFieldView, NumberFieldPresenter> implements NumberFieldView {

    private NumberField modelData;
    private FormElementEditText numberInput;
    /**
     * Taken in initView before any error colour is set, so updateErrorState can restore the normal
     * colours.
     */
    private ColorStateList defaultTextColors;
    private boolean useNumberKeyboard;
    /**
     * Latest plain text from the presenter, shown when the input gains focus.
     */
    private String inputText = "";

    public NumberFieldViewGroup(Context context) {
        super(context);
    }

    public NumberFieldViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberFieldViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public NumberFieldPresenter createPresenter() {
        return new NumberFieldPresenter(modelData, getSessionId());
    }

    @Override
    public void setModelData(BaseElement modelData) {
        this.modelData = (NumberField) modelData;
    }

    @Override
    public void initView() {
        super.initView();
        numberInput = findViewById(R.id.number_input);
        defaultTextColors = numberInput.getTextColors();
        numberInput.setOnFocusChangeListener((v, hasFocus) -> {
            // The keyboard is looked up on each focus change, in the whole view hierarchy, and
            // only when the field asks for it.
            NumberFieldKeyboard keyboard = useNumberKeyboard ? getRootView().findViewById(R.id.custom_keyboard) : null;
            if (hasFocus) {
                numberInput.setText(inputText);
                // Puts the cursor after the last character so typing continues the number.
                numberInput.setSelection(numberInput.length());
                if (keyboard != null) {
                    keyboard.show(numberInput);
                }
            } else {
                if (keyboard != null) {
                    keyboard.hide(numberInput);
                }
                // Called after hiding the keyboard; the presenter's updateView then replaces the
                // text with the formatted value.
                presenter.numberEdited(numberInput.getText().toString());
            }
        });
    }

    @Override
    public void initKeyboard(TextField.KeyboardType keyboardType) {
        useNumberKeyboard = keyboardType == TextField.KeyboardType.NumbersAndPunctuation;
        // The number keyboard replaces the soft keyboard.
        numberInput.setShowSoftInputOnFocus(!useNumberKeyboard || getRootView().findViewById(R.id.custom_keyboard) == null);
    }

    @Override
    public void updateNumber(String displayText, String inputText) {
        this.inputText = inputText;
        // While focused, only the stored input text changes, so the user's typing is not
        // overwritten.
        if (!numberInput.hasFocus()) {
            numberInput.setText(displayText);
        }
    }

    @Override
    public void updatePlaceholderView(String placeHolder) {
        numberInput.setHint(placeHolder);
    }

    @Override
    public void updateEditableState(boolean isEditable) {
        super.updateEditableState(isEditable);
        numberInput.setEnabled(isEditable);
        numberInput.setEditable(isEditable);
    }

    @Override
    public void updateRequiredState(boolean isRequired) {
        super.updateRequiredState(isRequired);
        numberInput.setRequired(isRequired);
    }

    /**
     * A number outside of the field's range is shown in the error colour.
     */
    @Override
    public void updateErrorState(boolean hasError) {
        if (hasError) {
            numberInput.setTextColor(ContextCompat.getColor(getContext(), R.color.colorFormElementInvalid));
        } else {
            numberInput.setTextColor(defaultTextColors);
        }
    }

    @Override
    public void onTouchExecuteMainTask() {
        numberInput.requestFocus();
        // requestFocus runs the focus listener; the soft keyboard is requested explicitly only
        // when it has not been turned off for the number keyboard.
        if (numberInput.getShowSoftInputOnFocus()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(numberInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
