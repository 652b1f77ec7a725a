package com.zenrivo.easysquare.controller.datefieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;

import org.threeten.bp.LocalDateTime;

interface DateFieldView extends BaseFieldView {

    void updateDateText(String formattedDate);

    /**
     * @param date       the date to start from
     * @param pickerMode "date", "time" or "datetime"
     */
    void showPicker(LocalDateTime date, String pickerMode);
}
