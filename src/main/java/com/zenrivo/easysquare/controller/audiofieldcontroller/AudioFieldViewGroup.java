/*
 * Displays an audio form field whose chronometer shows the recorded clip's length, and passes
 * touches to a presenter that opens the audio screen. setModelData must run before
 * createPresenter, because the presenter is built once from the stored AudioField and the session
 * id and then reused. The chronometer is looked up in initView, so each state update checks it for
 * null and does nothing before the layout is bound.
 */
package com.zenrivo.easysquare.controller.audiofieldcontroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

import androidx.core.content.res.ResourcesCompat;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.forms.AudioField;

public class AudioFieldViewGroup extends EsqFieldViewGroup<AudioFieldView, AudioFieldPresenter> implements AudioFieldView {

    private AudioFieldPresenter presenter;
    private AudioField modelData;
    private Chronometer chronometer;

    public AudioFieldViewGroup(Context context) {
        super(context);
    }

    public AudioFieldViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioFieldViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AudioFieldPresenter createPresenter() {
        if (this.presenter == null) {
            this.presenter = new AudioFieldPresenter(this.modelData, getSessionId());
        }
        return this.presenter;
    }

    @Override
    public void setModelData(BaseElement modelData) {
        this.modelData = (AudioField) modelData;
    }


    @Override
    public void initView() {
        super.initView();
        chronometer = findViewById(R.id.counter);
    }

    @Override
    public void updateDurationState(long time) {
        if (chronometer != null) {
            chronometer.setBase(SystemClock.elapsedRealtime() - time);
        }
    }


    @Override
    public void updateEditableState(boolean isEditable) {
        super.updateEditableState(isEditable);
        if (chronometer != null) {
            chronometer.setTextColor(getContext().getResources().getColor(isEditable ? R.color.colorFontDefault : R.color.colorFormElementLockedFont));
        }
    }

    /**
     * Left empty, so error state changes have no visible effect on this field.
     */
    @Override
    public void updateErrorState(boolean showError) {
    }

    @Override
    public void updateRequiredState(boolean required) {
        super.updateRequiredState(required);
        // Only a required field with no audio or a zero duration gets the placeholder color. This
        // overrides the color set by updateEditableState if that ran earlier.
        if (chronometer != null && required) {
            if (modelData.getAudio() == null || modelData.getAudio().getDuration() == 0) {
                chronometer.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFormElementRequiredTextPlaceholder, null));
            }
        }
    }


    @Override
    public void onTouchExecuteMainTask() {
        // The presenter call runs on the main thread 150 ms after the touch, not immediately.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> {
                    presenter.toAudioActivity();
                }
                , 150);
    }


}
