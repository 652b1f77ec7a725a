package com.zenrivo.easysquare.usecases.common;

/**
 * Date and time picking of date fields; what the pickers offer: a date, a time, or both.
 */
public class DateTimePickerDialogBuilder {

    public enum DateTimePickerStyle {
        DATE, TIME, DATETIME
    }
}
