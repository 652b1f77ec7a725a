package com.zenrivo.easysquare.controller.audiofieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;

interface AudioFieldView extends BaseFieldView {

    /**
     * @param time the recording's duration in milliseconds, 0 without a recording
     */
    void updateDurationState(long time);
}
