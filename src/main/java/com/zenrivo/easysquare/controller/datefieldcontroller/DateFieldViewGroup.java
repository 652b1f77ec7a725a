/*
 * Date row view. initView binds the text and the icon, and a tap on the icon asks the presenter
 * for the picker when the row is enabled. showPicker chains the platform dialogs by mode. It
 * converts between the 1-based months of LocalDateTime and the presenter and the 0-based months of
 * DatePickerDialog. When only a date is picked, the start date's hour and minute carry over. Each
 * dialog gets a neutral delete button that clears the date.
 */
package com.zenrivo.easysquare.controller.datefieldcontroller;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.forms.DateField;
import com.zenrivo.easysquare.util.widget.EsqTextView;
import com.zenrivo.easysquare.util.widget.IconTextView;

import org.threeten.bp.LocalDateTime;

/**
 * {@link DateField}: shows the date in the format of its picker mode; a tap opens the date picker,
 * then (mode "datetime") the time picker, or only the time picker (mode "time"). The picker's
 * delete button clears the date.
 */
public class DateFieldViewGroup extends EsqFieldViewGroup<DateFieldView, DateFieldPresenter> implements DateFieldView {

    /**
     * Must be set by setModelData before createPresenter reads it.
     */
    private DateField modelData;
    private EsqTextView dateText;
    private IconTextView dateIcon;

    public DateFieldViewGroup(Context context) {
        super(context);
    }

    public DateFieldViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateFieldViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public DateFieldPresenter createPresenter() {
        return new DateFieldPresenter(modelData, getSessionId());
    }

    @Override
    public void setModelData(BaseElement modelData) {
        this.modelData = (DateField) modelData;
    }

    @Override
    public void initView() {
        super.initView();
        dateText = findViewById(R.id.date_text);
        dateIcon = findViewById(R.id.date_icon);
        // The click first clears focus from the row's views. An enabled row opens the picker; a
        // locked row plays the locked animation instead.
        dateIcon.setOnClickListener(v -> {
            removeFocusFromAllViews();
            if (isEnabled) {
                onTouchExecuteMainTask();
            } else {
                showLockedAnimation();
            }
        });
    }

    @Override
    public void updateDateText(String formattedDate) {
        dateText.setText(formattedDate);
    }

    @Override
    public void updatePlaceholderView(String placeHolder) {
        dateText.setHint(placeHolder);
    }

    @Override
    public void updateEditableState(boolean isEditable) {
        // The text and icon carry their own editable look, so they are updated after the group's
        // own state.
        super.updateEditableState(isEditable);
        dateText.setEditable(isEditable);
        dateIcon.setEditable(isEditable);
    }

    @Override
    public void updateRequiredState(boolean isRequired) {
        // Same order as the editable state: the group first, then the text and icon.
        super.updateRequiredState(isRequired);
        dateText.setRequired(isRequired);
        dateIcon.setRequired(isRequired);
    }

    @Override
    public void updateErrorState(boolean hasError) {
    }

    @Override
    public void onTouchExecuteMainTask() {
        presenter.showPicker();
    }

    @Override
    public void showPicker(LocalDateTime date, String pickerMode) {
        // Time mode skips the date dialog and keeps the start date's year, month and day.
        if ("time".equals(pickerMode)) {
            showTimePicker(date, date.getYear(), date.getMonthValue(), date.getDayOfMonth());
            return;
        }
        DatePickerDialog dialog = new DatePickerDialog(getContext(), (picker, year, month, day) -> {
            if ("date".equals(pickerMode)) {
                // The dialog's month is 0-based, e.g. March arrives as 2 and goes on as 3. In this
                // mode the time comes from the start date.
                presenter.dateSelected(year, month + 1, day, date.getHour(), date.getMinute());
            } else {
                // Any mode other than "date", such as "datetime", goes on to the time picker with
                // the picked day.
                showTimePicker(date, year, month + 1, day);
            }
        }, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        addDeleteButton(dialog);
        dialog.show();
    }

    private void showTimePicker(LocalDateTime date, int year, int month, int day) {
        TimePickerDialog dialog = new TimePickerDialog(getContext(),
                (picker, hour, minute) -> presenter.dateSelected(year, month, day, hour, minute),
                date.getHour(), date.getMinute(), DateFormat.is24HourFormat(getContext()));
        addDeleteButton(dialog);
        dialog.show();
    }

    private void addDeleteButton(android.app.AlertDialog dialog) {
        // The neutral button clears the date in both dialogs. Dismissing a dialog any other way
        // leaves the date unchanged.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.general_delete),
                (d, which) -> presenter.dateDeleted());
    }
}
