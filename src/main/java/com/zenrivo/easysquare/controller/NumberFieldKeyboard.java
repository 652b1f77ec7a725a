/*
 * Custom on-screen keyboard that edits whichever EditText it was last shown for. Each key replaces
 * the current selection with its label, delete works like backspace, and enter clears the input's
 * focus. show binds a target and hide unbinds it, and the keys do nothing while no input is bound.
 */
package com.zenrivo.easysquare.controller;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zenrivo.easysquare.databinding.NumberfieldKeyboardBinding;

import java.text.DecimalFormatSymbols;

/**
 * The keyboard of the number fields: digits, the decimal separator of the locale, arithmetic and
 * brackets (a number field evaluates what is typed). It writes into the edit text it is shown for;
 * enter ends the input.
 */
public class NumberFieldKeyboard extends FrameLayout {

    /**
     * The bound field; only that field can unbind it through hide.
     */
    private EditText input;

    public NumberFieldKeyboard(Context context) {
        this(context, null);
    }

    public NumberFieldKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        NumberfieldKeyboardBinding binding = NumberfieldKeyboardBinding.inflate(LayoutInflater.from(context), this);
        Button[] keys = {binding.button0, binding.button1, binding.button2, binding.button3, binding.button4,
                binding.button5, binding.button6, binding.button7, binding.button8, binding.button9,
                binding.buttonPlus, binding.buttonMinus, binding.buttonMultiply, binding.buttonDivide,
                binding.buttonLeftBracket, binding.buttonRightBracket, binding.buttonDecimalSeparator};
        // The key shows the default locale's decimal separator, and since keys insert their label
        // it also types that character.
        binding.buttonDecimalSeparator.setText(String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()));
        for (Button key : keys) {
            // Each listed key types its visible label.
            key.setOnClickListener(v -> insert(((Button) v).getText().toString()));
        }
        binding.buttonSpace.setOnClickListener(v -> insert(" "));
        binding.buttonDelete.setOnClickListener(v -> delete());
        binding.buttonEnter.setOnClickListener(v -> {
            if (input != null) {
                // Enter only clears focus; it neither hides the keyboard nor unbinds the input.
                input.clearFocus();
            }
        });
    }

    public void show(EditText input) {
        this.input = input;
        setVisibility(VISIBLE);
    }

    public void hide(EditText input) {
        // A hide from a field other than the bound one is ignored, so a field losing focus after
        // another has bound the keyboard does not hide it.
        if (this.input == input) {
            this.input = null;
            setVisibility(GONE);
        }
    }

    private void insert(String text) {
        if (input != null) {
            // The selection ends are ordered and clamped at 0, since the start can lie after the
            // end in a backwards selection and both are −1 without a cursor. For example, start 5
            // and end 2 replace the range 2 to 5.
            int start = Math.max(0, Math.min(input.getSelectionStart(), input.getSelectionEnd()));
            int end = Math.max(0, Math.max(input.getSelectionStart(), input.getSelectionEnd()));
            input.getText().replace(start, end, text);
        }
    }

    private void delete() {
        if (input != null) {
            Editable text = input.getText();
            int start = Math.max(0, Math.min(input.getSelectionStart(), input.getSelectionEnd()));
            int end = Math.max(0, Math.max(input.getSelectionStart(), input.getSelectionEnd()));
            // A cursor at 3 deletes the character at index 2, a cursor at 0 deletes nothing, and a
            // selection is deleted as a whole.
            if (start == end && start > 0) {
                text.delete(start - 1, start);
            } else if (start != end) {
                text.delete(start, end);
            }
        }
    }
}
