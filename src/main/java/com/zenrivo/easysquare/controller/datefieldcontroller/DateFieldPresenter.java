/*
 * Presenter of a date row. It shows the stored date formatted for the field's picker mode, and
 * opens the picker at the stored date or at the current time. A picked date or a deletion becomes
 * a stored ISO string or null. setDate writes and reports only a changed value, but refreshes the
 * view either way.
 */
package com.zenrivo.easysquare.controller.datefieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.forms.DateField;
import com.zenrivo.easysquare.util.formatter.EasysquareDateFormatter;

import org.threeten.bp.LocalDateTime;

import java.util.Objects;

public class DateFieldPresenter extends BaseFieldPresenter<DateFieldView> {

    private final DateField fieldModel;

    DateFieldPresenter(DateField fieldModel, String sessionId) {
        super(fieldModel, sessionId);
        this.fieldModel = fieldModel;
    }

    @Override
    public void attachView(DateFieldView view) {
        view.initView();
        super.attachView(view);
        updateView();
    }

    @Override
    protected void updateView() {
        ifViewAttached(view -> {
            LocalDateTime date = fieldModel.getLocaleDateTime();
            // With no date the text is empty, not a formatted value.
            view.updateDateText(date == null ? ""
                    : new EasysquareDateFormatter(view.getContext()).getFormattedStringFromDateAndPickerMode(date, fieldModel.getPickerMode()));
        });
        super.updateView();
    }

    void showPicker() {
        ifViewAttached(view -> {
            LocalDateTime date = fieldModel.getLocaleDateTime();
            // With no stored date the picker starts at the current local time.
            view.showPicker(date != null ? date : LocalDateTime.now(), fieldModel.getPickerMode());
        });
    }

    /**
     * The picked local date and time (month 1 to 12), stored as instant.
     */
    void dateSelected(int year, int month, int day, int hour, int minute) {
        // Seconds are always 0. The month arrives 1-based, because the view group has already
        // added one to the dialog's month.
        setDate(EasysquareDateFormatter.convertDateTimeToISOString(year, month, day, hour, minute, 0));
    }

    void dateDeleted() {
        setDate(null);
    }

    private void setDate(String date) {
        String previousDate = fieldModel.getDate();
        // Objects.equals copes with null, so deleting an empty date or picking the same value
        // again records no edit.
        if (!Objects.equals(previousDate, date)) {
            fieldModel.setDate(date);
            // A null on either side is reported as an empty string in the edit change.
            editSession.fieldValueEdited(fieldModel, EditChange.withChangeValue(previousDate == null ? "" : previousDate,
                    date == null ? "" : date));
        }
        // Runs even when nothing changed, so the view always shows the model's current value.
        updateView();
    }
}
