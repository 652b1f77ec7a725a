/*
 * Presenter of an audio field row. On attach it sets up the view and a click handler on the field
 * icon, attaches the view and shows the stored recording's duration. A tap on an editable icon
 * starts AudioActivity with the field's uuid and the edit session id as extras. Any other tap
 * plays the row's locked animation.
 */
package com.zenrivo.easysquare.controller.audiofieldcontroller;

import android.content.Intent;

import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.forms.Audio;
import com.zenrivo.easysquare.data.forms.AudioField;
import com.zenrivo.easysquare.util.widget.IconTextView;

public class AudioFieldPresenter extends BaseFieldPresenter<AudioFieldView> {

    private final AudioField fieldModel;

    AudioFieldPresenter(AudioField fieldModel, String sessionId) {
        super(fieldModel, sessionId);
        this.fieldModel = fieldModel;
    }

    @Override
    public void attachView(AudioFieldView view) {
        view.initView();
        // The click first clears focus from all the row's views. Only an IconTextView marked
        // editable opens the recorder; any other clicked view is treated as locked.
        view.initFieldIcon(fieldModel.getFieldIcon(), v -> {
            view.removeFocusFromAllViews();
            if (v instanceof IconTextView && ((IconTextView) v).isEditable()) {
                toAudioActivity();
            } else {
                ((EsqFieldViewGroup) view).showLockedAnimation();
            }
        });
        super.attachView(view);
        // Runs after super.attachView, so the view is already handed to the base presenter when
        // updateView pushes the duration.
        updateView();
    }

    @Override
    protected void updateView() {
        ifViewAttached(view -> {
            Audio audio = fieldModel.getAudio();
            // Without a recording the view gets 0, the value its interface gives for no recording.
            view.updateDurationState(audio == null ? 0 : audio.getDuration());
        });
        super.updateView();
    }

    /**
     * Opens the recording screen of this field.
     */
    void toAudioActivity() {
        ifViewAttached(view -> {
            // Started from the view's context, so nothing opens while no view is attached.
            Intent intent = new Intent(view.getContext(), AudioActivity.class);
            intent.putExtra("fieldUUID", fieldModel.getUuid());
            intent.putExtra("session_id", editSession.getSessionId());
            view.getContext().startActivity(intent);
        });
    }
}
