/*
 * Records audio for one audio field of an edit session with MediaRecorder and, when confirmed,
 * stores the file as a new Audio on the field and reports the change to the session. The recorder
 * field is the recording state: it is non-null only while a take runs, and the check, close and
 * onPause paths all call stopRecording first. The recording field holds the file of the last take
 * until it is kept or deleted. The chronometer shows either the existing audio's duration or the
 * time of the current take.
 */
package com.zenrivo.easysquare.controller.audiofieldcontroller;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import com.zenrivo.easysquare.BaseActivity;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.editscript.EditValue;
import com.zenrivo.easysquare.data.forms.Audio;
import com.zenrivo.easysquare.data.forms.AudioField;
import com.zenrivo.easysquare.data.forms.FormElement;
import com.zenrivo.easysquare.editsession.EditSession;
import com.zenrivo.easysquare.editsession.EditSessionProvider;
import com.zenrivo.easysquare.util.Utils;
import com.zenrivo.easysquare.util.widget.IconTextView;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

/**
 * Recording screen of an audio field (extras fieldUUID, session_id): the microphone starts and
 * stops a recording, the check mark keeps it as the field's audio (uploaded with the form), the
 * cross discards it.
 */
public class AudioActivity extends BaseActivity {

    private EditSession editSession;
    private AudioField field;
    private MediaRecorder recorder;
    private File recording;
    private Chronometer chronometer;
    private IconTextView recordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the element found for the extras is not an audio field, the screen closes at once.
        editSession = EditSessionProvider.getInstance().getEditSession(getIntent().getStringExtra("session_id"));
        FormElement element = editSession.getFormElementWithUUID(getIntent().getStringExtra("fieldUUID"));
        if (!(element instanceof AudioField)) {
            finish();
            return;
        }
        field = (AudioField) element;
        setTitle(field.getTitle());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        chronometer = new Chronometer(this);
        chronometer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        // Moving the base back by the existing audio's duration makes the stopped chronometer show
        // that length.
        chronometer.setBase(SystemClock.elapsedRealtime() - (field.getAudio() == null ? 0 : field.getAudio().getDuration()));
        layout.addView(chronometer);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER);
        recordButton = button(buttons, IconTextView.Defaults.AUDIO);
        // The microphone button toggles: with no recorder it starts a take, with a running
        // recorder it stops it.
        recordButton.setOnClickListener(v -> {
            if (recorder == null) {
                startRecording();
            } else {
                stopRecording();
            }
        });
        // Stopping first finishes the file. A take whose stop failed has recording cleared and is
        // not kept.
        button(buttons, IconTextView.Defaults.CHECK).setOnClickListener(v -> {
            stopRecording();
            if (recording != null) {
                keepRecording();
            }
            finish();
        });
        // Close deletes the file of an unsaved take and leaves the field unchanged.
        button(buttons, "close").setOnClickListener(v -> {
            stopRecording();
            if (recording != null) {
                recording.delete();
            }
            finish();
        });
        layout.addView(buttons);
        setContentView(layout);
    }

    private IconTextView button(LinearLayout parent, String icon) {
        IconTextView button = new IconTextView(this);
        button.setIcon(icon);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        button.setTextColor(getResources().getColor(R.color.color_primary, null));
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_all_default);
        button.setPadding(padding, padding, padding, padding);
        parent.addView(button);
        return button;
    }

    private void startRecording() {
        // Without the permission the request is made and this call ends;
        // onRequestPermissionsResult calls back here once it is granted.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            return;
        }
        // A new take replaces the previous unsaved file, which is deleted.
        if (recording != null) {
            recording.delete();
        }
        recording = new File(getFilesDir(), "audio_" + Utils.createUUID() + ".m4a");
        // The calls run in the order MediaRecorder requires: source, format, encoder, output file,
        // then prepare and start.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(recording.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Timber.e(e);
            recorder.release();
            recorder = null;
            recording = null;
            return;
        }
        // The chronometer is reset only after the recorder has started.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        recordButton.setTextColor(getResources().getColor(R.color.color_error, null));
    }

    private void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped right after the start: nothing was recorded
                Timber.e(e);
                recording = null;
            }
            // Released in both cases so the microphone is freed and a null recorder again means
            // idle.
            recorder.release();
            recorder = null;
            chronometer.stop();
            recordButton.setTextColor(getResources().getColor(R.color.color_primary, null));
        }
    }

    private void keepRecording() {
        Audio audio = new Audio();
        // The audio gets a fresh id and points at the local recorded file.
        audio.setId(Utils.createUUID());
        audio.setLocalDirtyFilePath(recording.getAbsolutePath());
        audio.setDuration(Utils.getDurationForAudioFile(recording.getAbsolutePath()));
        // Captured before setAudio so the change given to the session carries both the old and the
        // new value.
        EditValue previous = EditValue.editValueFromResources(field);
        field.setAudio(audio);
        editSession.fieldValueEdited(field, EditChange.withChangeValue(previous, EditValue.editValueFromResources(field)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant starts the recording; a denial leaves the screen idle.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops a running take and releases the recorder. The file stays until
        // check or close.
        stopRecording();
        super.onPause();
    }
}
