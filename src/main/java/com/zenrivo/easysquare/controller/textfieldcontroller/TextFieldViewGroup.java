/*
 * Android widget for a text field. initView finds the input and adds a focus listener that hands
 * the typed text to the presenter whenever focus leaves it. initInput maps the model's keyboard
 * type to an Android input type and a length filter. Text updates from the presenter are skipped
 * while the input has focus, so typing is not overwritten. A tap on the row focuses the input and
 * asks for the soft keyboard.
 */
package com.zenrivo.easysquare.controller.textfieldcontroller;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.forms.TextField;
import com.zenrivo.easysquare.util.widget.FormElementEditText;

/**
 * {@link TextField}: a text input; the text is taken over when the input loses the focus (back,
 * enter, done, or a tap elsewhere).
 */
public class TextFieldViewGroup extends EsqFieldViewGroup<TextFieldView, TextFieldPresenter> implements TextFieldView {

    /**
     * Set by setModelData; createPresenter reads it, so it must be set first.
     */
    private TextField modelData;
    private FormElementEditText textInput;

    public TextFieldViewGroup(Context context) {
        super(context);
    }

    public TextFieldViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextFieldViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public TextFieldPresenter createPresenter() {
        return new TextFieldPresenter(modelData, getSessionId());
    }

    @Override
    public void setModelData(BaseElement modelData) {
        this.modelData = (TextField) modelData;
    }

    @Override
    public void initView() {
        super.initView();
        textInput = findViewById(R.id.text_input);
        // Losing focus is the only way text reaches the model; while focused, typed text stays in
        // the widget alone.
        textInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                presenter.textEdited(textInput.getText().toString());
            }
        });
    }

    @Override
    public void initInput(TextField.KeyboardType keyboardType, boolean multiline, int maxLength) {
        int inputType;
        // Example: PhonePad and NumbersAndPunctuation both get TYPE_CLASS_PHONE, and any type not
        // listed takes the default with sentence capitals.
        switch (keyboardType) {
            case NumberPad:
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case NumbersAndPunctuation:
            case PhonePad:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case URL:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            case EmailAddress:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            default:
                // Only this branch uses multiline, so a URL, email or number input stays
                // single-line even when multiline is true.
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | (multiline ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0);
        }
        textInput.setInputType(inputType);
        // Example: maxLength 50 installs one LengthFilter of 50, while 0 or a negative value
        // installs an empty array that clears earlier filters.
        textInput.setFilters(maxLength > 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxLength)} : new InputFilter[0]);
    }

    @Override
    public void updateText(String text) {
        // While focused, a refresh must not replace what is being typed; the text reaches the
        // model later through textEdited.
        if (!textInput.hasFocus()) {
            textInput.setText(text);
        }
    }

    @Override
    public void updatePlaceholderView(String placeHolder) {
        textInput.setHint(placeHolder);
    }

    @Override
    public void updateEditableState(boolean isEditable) {
        super.updateEditableState(isEditable);
        // setEnabled also stops the input from taking focus or text while the field is read-only.
        textInput.setEnabled(isEditable);
        textInput.setEditable(isEditable);
    }

    @Override
    public void updateRequiredState(boolean isRequired) {
        super.updateRequiredState(isRequired);
        textInput.setRequired(isRequired);
    }

    @Override
    public void updateErrorState(boolean hasError) {
    }

    /**
     * A tap on the row starts the input.
     */
    @Override
    public void onTouchExecuteMainTask() {
        textInput.requestFocus();
        // SHOW_IMPLICIT is a weak request, so the system may decline to show the keyboard.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the keyboard is requested only when the service
        // exists.
        if (imm != null) {
            imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
