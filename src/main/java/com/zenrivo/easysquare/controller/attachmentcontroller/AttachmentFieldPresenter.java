/*
 * Drives an attachment form field. On attach it wires the field icon, then pushes the model's
 * files, limit errors and blocked-file state into the view. The field icon leads to a blocked-file
 * deletion dialog, the image picker or a locked animation, and row taps from AttachmentAdapter
 * come back here to open or delete a file. Deletions go through removeAttachedFile, which records
 * a before/after EditValue in the edit session and refreshes the view. Opening a file either
 * launches an external viewer for a local file, or loads the resource through ResourceManager and
 * then shows an image externally or a PDF in the app's PDF activity.
 */
package com.zenrivo.easysquare.controller.attachmentcontroller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.zenrivo.easysquare.ESQCallback;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.cache.ResourceCacheEntry;
import com.zenrivo.easysquare.cache.ResourceManager;
import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.controller.imagefieldcontroller.imagepicker.ImagePickerActivity;
import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.editscript.EditValue;
import com.zenrivo.easysquare.data.forms.AttachedFile;
import com.zenrivo.easysquare.data.forms.AttachmentField;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.FileUtils;
import com.zenrivo.easysquare.util.Utils;
import com.zenrivo.easysquare.util.widget.IconTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import timber.log.Timber;

public class AttachmentFieldPresenter extends BaseFieldPresenter<AttachmentFieldView> {

    /**
     * The same object passed to super, kept here typed as AttachmentField for its file list and
     * limits.
     */
    private final AttachmentField fieldModel;

    /**
     * Constructor
     *
     * @param fieldModel {@link AttachmentField}
     * @param sessionId  {@link String}
     */
    AttachmentFieldPresenter(final AttachmentField fieldModel, final String sessionId) {
        super(fieldModel, sessionId);
        this.fieldModel = fieldModel;
    }

    @Override
    public void attachView(final AttachmentFieldView view) {
        view.initView();
        // Blocked files take priority: while any file in the list is blocked, the icon only offers
        // their deletion, whatever the editable state. A tap from anything other than an
        // IconTextView falls through to the locked animation.
        view.initFieldIcon(fieldModel.getFieldIcon(), tappedView -> {
            view.removeFocusFromAllViews();
            if (tappedView instanceof IconTextView && Utils.imageListContainsBlockedFile(fieldModel.getFiles())) {
                view.confirmFileDeletion(null, Utils.findBlockedFileInList(fieldModel.getFiles()));
            } else if (tappedView instanceof IconTextView && ((IconTextView) tappedView).isEditable()) {
                showAttachmentPicker();
            } else {
                ((EsqFieldViewGroup) view).showLockedAnimation();
            }
        });

        // The view is initialized and the icon wired before attaching; updateView runs last
        // because its work is wrapped in ifViewAttached and needs the attached view.
        super.attachView(view);
        updateView();
    }

    @Override
    public void updateView() {
        ifViewAttached(view -> {
            updateErrorMessage(view);
            // The error message is set first, then the list, then the icon's error flag (whether
            // any file is blocked), and only then the shared base updates.
            view.updateFileList(fieldModel.getFiles());
            view.updateErrorState(Utils.imageListContainsBlockedFile(fieldModel.getFiles()));

            super.updateView();
        });
    }

    private void showAttachmentPicker() {
        ifViewAttached(view -> {
            Intent intent = new Intent(view.getContext(), ImagePickerActivity.class);
            // The picker receives the field UUID and the edit session id as extras.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fieldUUID", fieldModel.getUuid());
            intent.putExtra("session_id", editSession.getSessionId());
            view.getContext().startActivity(intent);
        });
    }

    void deleteIconTriggered(AttachedFile file) {
        ifViewAttached(view -> {
            // Checks the model's editable flag, so a delete tap on a read-only field shows the
            // locked animation instead of a dialog.
            if (fieldModel.isEditable()) {
                view.confirmFileDeletion(file, null);
            } else {
                ((EsqFieldViewGroup) view).showLockedAnimation();
            }
        });
    }

    /**
     * Removes one file at a time, so each removal is recorded as its own edit and the view is
     * refreshed after each one.
     */
    void removeBlockedFileList(List<AttachedFile> blockedFiles) {
        for (AttachedFile file : blockedFiles) {
            removeAttachedFile(file);
        }
    }

    /**
     * @param attachedFile {@link AttachedFile}
     */
    void removeAttachedFile(final AttachedFile attachedFile) {
        // The old value must be captured before removeFile changes the model; otherwise both sides
        // of the EditChange would already lack the file.
        EditValue oldEditValue = EditValue.editValueFromResources(fieldModel);
        fieldModel.removeFile(attachedFile);
        editSession.fieldValueEdited(fieldModel, EditChange.withChangeValue(oldEditValue, EditValue.editValueFromResources(fieldModel)));
        updateView();
    }

    /**
     * Shows an error message if the file count, total size or a single file size exceeds its limit
     *
     * @param view {@link AttachmentFieldView}
     */
    private void updateErrorMessage(final AttachmentFieldView view) {
        String errorMessage = "";
        // Only one message is shown, and the checks run in order: count, then total size, then
        // single files. For example, with a limit of 2 and 3 files, the count message wins even if
        // sizes are also too large. In the per-file loop a later invalid file overwrites an
        // earlier one, so the last invalid file's name is shown. An empty string means no error
        // and hides the text.
        if (fieldModel.getFiles().size() > fieldModel.getMaxFilesAllowed()) {
            errorMessage = String.format(view.getContext().getString(R.string.attachment_errormaxallowed),
                    fieldModel.getMaxFilesAllowed());
        } else if (fieldModel.getCurrentTotalSize() > fieldModel.getMaxUploadSize()) {
            errorMessage = view.getContext().getString(R.string.attachment_errormaxupload);
        } else {
            for (AttachedFile attachedFile : fieldModel.getFiles()) {
                if (!fieldModel.isFileSizeValid(attachedFile)) {
                    errorMessage = String.format(view.getContext().getString(R.string.attachment_errormaxfilesize),
                            attachedFile.getName());
                }
            }
        }
        view.updateErrorMessageTextView(errorMessage);
    }

    /**
     * Opens the attached file, depending on the file type
     *
     * @param attachedFile {@link AttachedFile}
     */
    void openFile(final AttachedFile attachedFile, final View view) {
        // Without a resource id only a local copy can be opened; with neither a resource id nor a
        // local path, the tap does nothing.
        if (attachedFile.getResourceId() == null) {
            // No resource id yet: open the local file if there is one
            if (attachedFile.getLocalDirtyFilePath() != null) {
                File file = new File(attachedFile.getLocalDirtyFilePath());
                toExternalFileActivity(file, attachedFile.getMimeType().toString(), view.getContext());
            }
        } else {
            ESQCallback<ResourceCacheEntry> resourceCallback = new ESQCallback<ResourceCacheEntry>() {
                @Override
                public void onResponse(ResourceCacheEntry resourceTransferObject) {
                    // Image resources are written to a local file so an external app can open
                    // them. Every other type loaded here goes to the in-app PDF activity with the
                    // cached file name, the display name and the resource id.
                    if (attachedFile.getResourceType() == APIConstants.ResourceType.IMAGE) {
                        File file = writeFileToLocalPath(resourceTransferObject, attachedFile.getResourceId());
                        if (file != null) {
                            toExternalFileActivity(file, attachedFile.getMimeType().toString(), view.getContext());
                        }
                    } else {
                        Intent intent = IntentUtils.getPDFActivityIntent(null, false, false);
                        intent.putExtra("r_path", resourceTransferObject.getFilename());
                        intent.putExtra("r_name", attachedFile.getName());
                        intent.putExtra("fieldUUID", resourceTransferObject.getResourceId());
                        view.getContext().startActivity(intent);
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    // Failures are only logged; the user gets no feedback.
                    Timber.e("Could not load image resource for attachment field.");
                }
            };

            ESQAccount account = ESQAccountManager.getInstance().getCurrentAccount();

            // Nothing is requested without a current account, and only the PDF and IMAGE resource
            // types start a request.
            if (account != null) {
                switch (attachedFile.getResourceType()) {
                    case PDF:
                        ResourceManager.getInstance().getPdfResourceForPdfField(account, attachedFile.getResourceId(), editSession.getServiceId(), resourceCallback);
                        break;

                    case IMAGE:
                        ResourceManager.getInstance().getImageResourceForImage(account, attachedFile.getResourceId(), editSession.getServiceId(), resourceCallback);
                        break;
                }
            }
        }
    }

    /**
     * Writes a resource to local path and returns the file object
     *
     * @param resourceTransferObject {@link ResourceCacheEntry}
     * @return {@link File}
     */
    private File writeFileToLocalPath(ResourceCacheEntry resourceTransferObject, String resourceId) {
        // The file is named by resource id in the downloads folder and written only if absent, so
        // an existing file with that name is reused as it is.
        File file = new File(FileUtils.getDownloadsFilePath(), resourceId);
        if (!file.exists()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap bitmap = (Bitmap) resourceTransferObject.getResource();
                // The cached resource is cast to a Bitmap and saved as JPEG at quality 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                Timber.e(e);
                // A partly written file is deleted so the existence check above will not reuse it
                // later; returning null tells the caller to skip opening.
                file.delete();
                return null;
            }
        }
        return file;
    }

    /**
     * Method that triggers an activity to show the given file with a third party app
     *
     * @param file     {@link File}
     * @param mimeTYpe {@link String}
     * @param context  {@link Context}
     */
    private void toExternalFileActivity(File file, String mimeTYpe, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri path = Uri.fromFile(file);
        // The MIME type is looked up from the file's extension. When the name has no extension
        // known to MimeTypeMap, the lookup gives null and the attachment's own MIME type is used.
        // Downloaded images are named by resource id, so they take this fallback unless that id
        // ends in a known extension.
        String extension = MimeTypeMap.getFileExtensionFromUrl(path.toString().toLowerCase());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = mimeTYpe;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            path = FileProvider.getUriForFile(context, "com.easysquare.live.professional.provider", file);
        }
        intent.setDataAndType(path, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no installed app can view this type, the exception is only logged.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.e(e);
        }
    }
}
