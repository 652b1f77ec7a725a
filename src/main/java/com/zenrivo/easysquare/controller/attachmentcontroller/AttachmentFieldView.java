package com.zenrivo.easysquare.controller.attachmentcontroller;

import com.zenrivo.easysquare.controller.BaseFieldView;
import com.zenrivo.easysquare.data.forms.AttachedFile;

import java.util.List;

/**
 * View side of the attachment field. In confirmFileDeletion a non-null attachedFile wins.
 * blockedFileList is read only when attachedFile is null.
 */
interface AttachmentFieldView extends BaseFieldView {
    /**
     * Update the list of attachments
     *
     * @param files {@link java.util.List<AttachedFile>}
     */
    void updateFileList(final List<AttachedFile> files);

    /**
     * Updates text of error message in view
     *
     * @param errorMessage {@link String}
     */
    void updateErrorMessageTextView(final String errorMessage);

    /**
     * Shows a dialog that lets the user cancel or delete the specified file
     *
     * @param attachedFile     {@link AttachedFile}
     * @param blockedFileList  blocked files to delete, used when attachedFile is null
     */
    void confirmFileDeletion(final AttachedFile attachedFile, final List<AttachedFile> blockedFileList);
}
