/*
 * Activity that edits one signature field of an edit session. onCreate resolves the session from
 * its extra and then the field by uuid inside that session. It finishes at once when that element
 * is not a signature field, and otherwise wires the buttons. saveAndClose writes the pad's bitmap
 * to a new file in app storage and attaches that file to the field as a fresh Image. It then
 * reports the path change to the session and removes the previous local file.
 */
package com.zenrivo.easysquare.controller.signaturefieldcontroller;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenrivo.easysquare.BaseActivity;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.actions.SummaryActionType;
import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.forms.FormElement;
import com.zenrivo.easysquare.data.forms.SignatureField;
import com.zenrivo.easysquare.databinding.ActivitySignatureBinding;
import com.zenrivo.easysquare.editsession.EditSession;
import com.zenrivo.easysquare.editsession.EditSessionProvider;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.util.FileUtils;
import com.zenrivo.easysquare.util.Utils;
import com.zenrivo.easysquare.util.formatter.EasysquareDateFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * Signature pad of a signature field (extras fieldUUID, session_id, s_id, f_id). Save and done keep
 * a drawn signature as the field's image (a PNG file, uploaded with the form) and close; summary
 * shows the form's summary first.
 */
public class SignatureActivity extends BaseActivity {

    private ActivitySignatureBinding binding;
    private EditSession editSession;
    private SignatureField field;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySignatureBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The session must be resolved first, because the field is looked up inside it.
        editSession = EditSessionProvider.getInstance().getEditSession(getIntent().getStringExtra("session_id"));
        FormElement element = editSession.getFormElementWithUUID(getIntent().getStringExtra("fieldUUID"));
        // instanceof is false for null as well, so an unknown uuid also just closes the activity.
        if (!(element instanceof SignatureField)) {
            finish();
            return;
        }
        field = (SignatureField) element;
        // An empty title leaves the pad title that the layout already shows.
        if (!field.getTitle().isEmpty()) {
            binding.signaturePadTitle.setText(field.getTitle());
        }
        // Save and done behave alike: store the signature if something was drawn, then close.
        binding.signatureSaveButton.setOnClickListener(v -> saveAndClose());
        binding.signatureDoneButton.setOnClickListener(v -> saveAndClose());
        String formId = getIntent().getStringExtra("f_id");
        // The summary button appears only when a form id was passed; s_id is read when the button
        // is tapped.
        binding.signatureSummaryButton.setVisibility(formId == null ? View.GONE : View.VISIBLE);
        binding.signatureSummaryButton.setOnClickListener(v -> startActivity(IntentUtils.getFormSummaryIntent(
                formId, getIntent().getStringExtra("s_id"), SummaryActionType.SummaryActionConfigurationOption.SHORT)));
    }

    private void saveAndClose() {
        // An empty pad stores nothing and just closes, so the field keeps any earlier signature.
        if (!binding.signaturePad.isEmpty()) {
            // A fresh uuid in the name gives every save its own file, so the previous signature
            // file is still there until it is deleted below.
            File file = new File(getFilesDir(), "signature_" + Utils.createUUID() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The transparent bitmap keeps the background see-through. PNG is lossless, so the
                // quality value of 100 has no effect.
                binding.signaturePad.getTransparentSignatureBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                // Read before addResource, so the old path is still at hand for the change record
                // and the delete.
                Image previous = field.getImage();
                Image signature = new Image();
                signature.setId(Utils.createUUID());
                signature.setType("png");
                signature.setTimestamp(EasysquareDateFormatter.getUtcTimestamp());
                signature.setLocalDirtyFilePath(file.getAbsolutePath());
                field.addResource(signature);
                // The change carries the old and new file paths; with no previous image, the old
                // value is an empty string.
                editSession.fieldValueEdited(field, EditChange.withChangeValue(
                        previous == null ? "" : String.valueOf(previous.getLocalDirtyFilePath()), file.getAbsolutePath()));
                // The old file is removed only after the new one is written and recorded. A
                // previous image without a local path has no file to delete.
                if (previous != null && previous.getLocalDirtyFilePath() != null) {
                    FileUtils.deleteRecursive(new File(previous.getLocalDirtyFilePath()));
                }
            } catch (IOException e) {
                // Any IOException, including one from closing the stream, keeps the activity open
                // and shows a message instead of finishing.
                Timber.e(e);
                Toast.makeText(this, R.string.signature_save_failed, Toast.LENGTH_LONG).show();
                return;
            }
        }
        finish();
    }
}
