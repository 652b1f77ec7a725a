/*
 * Adds one new file to an image or attachment field of an edit session, then finishes whether or
 * not anything was added. onCreate finds the field and starts either a camera capture into an
 * app-private file or a document picker. Each launcher's callback passes its result to addPhoto or
 * addDocument. A picked image is first copied, then goes through addPhoto like a photo, so it is
 * also scaled and may be date-stamped. Each path that succeeds ends in addResource, which records
 * the change in the edit session. The pending photo path is the only state kept across recreation.
 */
package com.zenrivo.easysquare.controller.imagefieldcontroller.imagepicker;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.zenrivo.easysquare.BaseActivity;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.Resource;
import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.editscript.EditValue;
import com.zenrivo.easysquare.data.forms.AttachmentField;
import com.zenrivo.easysquare.data.forms.FormElement;
import com.zenrivo.easysquare.data.forms.ImageAddingField;
import com.zenrivo.easysquare.editsession.EditSession;
import com.zenrivo.easysquare.editsession.EditSessionProvider;
import com.zenrivo.easysquare.util.ImageUtils;
import com.zenrivo.easysquare.util.Utils;
import com.zenrivo.easysquare.util.formatter.EasysquareDateFormatter;

import org.threeten.bp.LocalDateTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Adds a picture or file to an image or attachment field (extras fieldUUID, session_id, datetag,
 * IMAGE_ADD_TO_GALLERY). Image fields take a photo with the camera (or pick an image where there is
 * no camera app), attachment fields pick a document of their allowed types. Pictures are scaled to
 * the field's quality, optionally stamped with the date and added to the gallery; the new resource
 * is uploaded with the form.
 */
public class ImagePickerActivity extends BaseActivity {

    /**
     * FileProvider.getUriForFile only accepts an authority that matches a provider the app
     * declares; the camera app writes the photo through the URI built with it.
     */
    private static final String AUTHORITY = "com.easysquare.live.professional.provider";
    /**
     * Bundle key for the absolute path of the photo that is being taken.
     */
    private static final String STATE_PHOTO = "photo";

    private EditSession editSession;
    private ImageAddingField field;
    /**
     * Target of the running camera capture. It is set before launching and restored in onCreate
     * after recreation, so the takePicture callback can still find it.
     */
    private File photoFile;

    /**
     * Launchers are registered in field initializers, which run before onCreate, as the Activity
     * Result API requires.
     */
    private final ActivityResultLauncher<Uri> takePicture = registerForActivityResult(
            new ActivityResultContracts.TakePicture(), taken -> {
                // False when the user cancelled or the capture failed; the empty file is then left
                // unused.
                if (taken) {
                    addPhoto(photoFile);
                }
                finish();
            });

    private final ActivityResultLauncher<String[]> openDocument = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(), uri -> {
                // A null uri means the picker was dismissed without a choice.
                if (uri != null) {
                    addDocument(uri);
                }
                finish();
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editSession = EditSessionProvider.getInstance().getEditSession(getIntent().getStringExtra("session_id"));
        FormElement element = editSession.getFormElementWithUUID(getIntent().getStringExtra("fieldUUID"));
        // Finishes at once if the uuid resolves to no element, or to one that cannot take
        // resources.
        if (!(element instanceof ImageAddingField)) {
            finish();
            return;
        }
        field = (ImageAddingField) element;
        // After recreation only the photo path is restored and nothing is launched again; the
        // result of the earlier launch still reaches the registered callback.
        if (savedInstanceState != null) {
            String photo = savedInstanceState.getString(STATE_PHOTO);
            photoFile = photo == null ? null : new File(photo);
            return;
        }
        if (field instanceof AttachmentField) {
            openDocument.launch(AttachmentField.createMimeType(((AttachmentField) field).getAllowedExtensions()));
            return;
        }
        photoFile = newFile("images", "IMG_" + Utils.createUUID() + ".jpg");
        try {
            // Throws when no app can take pictures; the fallback picks an existing image, which
            // then arrives through addDocument.
            takePicture.launch(FileProvider.getUriForFile(this, AUTHORITY, photoFile));
        } catch (ActivityNotFoundException e) {
            openDocument.launch(new String[]{"image/*"});
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(STATE_PHOTO, photoFile.getAbsolutePath());
        }
    }

    /**
     * Creates the folder under the app's files directory if needed, for example
     * files/images/IMG_<uuid>.jpg for a photo.
     */
    private File newFile(String folder, String name) {
        File directory = new File(getFilesDir(), folder);
        directory.mkdirs();
        return new File(directory, name);
    }

    private void addPhoto(File file) {
        try {
            // The stamp is the current local date and time in the "datetime" picker format, or
            // null when the datetag extra is absent or false.
            String dateTag = getIntent().getBooleanExtra("datetag", false)
                    ? new EasysquareDateFormatter(this).getFormattedStringFromDateAndPickerMode(LocalDateTime.now(), "datetime") : null;
            ImageUtils.replaceBitmapAtImagePathWithScaleDownVersion(file.getAbsolutePath(), field.getImageQuality(), dateTag);
            if (getIntent().getBooleanExtra("IMAGE_ADD_TO_GALLERY", false)) {
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            }
        } catch (IOException e) {
            Timber.e(e);
            return;
        }
        Image image = new Image();
        image.setId(Utils.createUUID());
        image.setType("jpeg");
        image.setTimestamp(EasysquareDateFormatter.getUtcTimestamp());
        image.setFileName(file.getName());
        image.setLocalDirtyFilePath(file.getAbsolutePath());
        // The Image points to the local file, so the form can upload it later.
        addResource(image);
    }

    private void addDocument(Uri uri) {
        // For example, "application/pdf" gives the extension "pdf", so the copy becomes
        // <uuid>.pdf; with no extension the name has no suffix.
        String mimeType = getContentResolver().getType(uri);
        boolean isImage = mimeType != null && mimeType.startsWith("image/");
        // Pictures are stored as JPEG when they are scaled down.
        String extension = isImage ? "jpg" : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        File file = newFile("attachments", Utils.createUUID() + (extension == null ? "" : "." + extension));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies the picked content 8192 bytes at a time. openInputStream may return null, and
            // the resulting NullPointerException is caught below, so nothing is added.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | NullPointerException e) {
            Timber.e(e);
            return;
        }
        if (isImage) {
            addPhoto(file);
        } else {
            Resource resource = new Resource();
            resource.setId(Utils.createUUID());
            resource.setFileName(file.getName());
            resource.setLocalDirtyFilePath(file.getAbsolutePath());
            addResource(resource);
        }
    }

    private void addResource(Resource resource) {
        // The snapshot must be taken before addResource; otherwise the EditChange would hold the
        // new value on both sides.
        EditValue previous = EditValue.editValueFromResources(field);
        field.addResource(resource);
        editSession.fieldValueEdited(field, EditChange.withChangeValue(previous, EditValue.editValueFromResources(field)));
    }
}
