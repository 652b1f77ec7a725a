/*
 * Models a form field that holds a list of attached files with limits on count, per-file size and
 * total size, read from XML attributes that fall back to no limit when absent. New files arrive
 * through addResource, which wraps each Resource via AttachedFile.fromResource, or through
 * setValueFromEditScript, which rebuilds the whole list from an edit script. findInvalidElement
 * checks the limits, and the allowed extensions decide both the accepted upload types and whether
 * the field can be edited.
 */
package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.Resource;
import com.zenrivo.easysquare.data.editscript.Edit;
import com.zenrivo.easysquare.data.editscript.EditArray;
import com.zenrivo.easysquare.data.editscript.EditChangeFieldContent;
import com.zenrivo.easysquare.data.editscript.EditDict;
import com.zenrivo.easysquare.data.editscript.EditDictElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

import timber.log.Timber;

public class AttachmentField extends ImageAddingField {
    /**
     * Used by getAllowedUploadTypes when the XML has no allowedExtensions, so such a field accepts
     * both images and PDFs.
     */
    private static final String ALLOWED_EXTENSIONS = "jpg|jpeg|png|pdf";

    @Attribute(name = "maxUploadSize", required = false)
    private Integer maxUploadSize;

    @Attribute(name = "maxFilesAllowed", required = false)
    private Integer maxFilesAllowed;

    @Attribute(name = "maxFileSize", required = false)
    private Integer maxFileSize;

    @Attribute(name = "allowedExtensions", required = false)
    private String allowedExtensions;

    @ElementList(entry = "file", type = AttachedFile.class, inline = true, required = false)
    private List<AttachedFile> files;

    public AttachmentField() {
        this.type = "atf";
    }

    /**
     * from must itself be an AttachmentField or the casts throw ClassCastException; the file list
     * is copied into a new list, but the AttachedFile objects in it are shared with from.
     */
    public AttachmentField (BaseElement from) {
        super(from);
        this.maxFilesAllowed = ((AttachmentField)from).maxFilesAllowed;
        this.maxFileSize = ((AttachmentField)from).maxFileSize;
        this.maxUploadSize = ((AttachmentField)from).maxUploadSize;
        this.allowedExtensions = ((AttachmentField)from).allowedExtensions;
        this.type = "atf";
        if (((AttachmentField)from).files != null) {
            this.files = new ArrayList<>(((AttachmentField)from).files);
        }
    }

    //convert allowed extensions to MimeType strings
    public static String[] createMimeType(String allowedExtensions) {
        // Splits on a literal pipe and maps each exact, case-sensitive extension, so "jpg|pdf|gif"
        // gives image/jpg, application/pdf and unknown in that order; the input must not be null.
        String[] extensionSeparatedArr = allowedExtensions.split("\\|");
        String[] mimeType = new String[extensionSeparatedArr.length];
        int index = 0;

        for (String extension : extensionSeparatedArr) {
            switch (extension) {
                case "pdf":
                    mimeType[index] = AttachedFile.MimeType.MIME_TYPE_PDF.toString();
                    break;
                case "jpg":
                    mimeType[index] = AttachedFile.MimeType.MIME_TYPE_JPG.toString();
                    break;
                case "jpeg":
                    mimeType[index] = AttachedFile.MimeType.MIME_TYPE_JPEG.toString();
                    break;
                case "png":
                    mimeType[index] = AttachedFile.MimeType.MIME_TYPE_PNG.toString();
                    break;
                default:
                    mimeType[index] = AttachedFile.MimeType.MIME_TYPE_UNKNOWN.toString();
                    break;
            }
            index++;
        }

        return mimeType;
    }

    /**
     * Returns true as soon as one entry is an image type; an empty array gives false.
     */
    public static boolean isImageAllowed(String[] allowedTypes) {
        for (String type : allowedTypes) {
            if (isImage(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares exactly against the three image MIME strings, so upper-case input or "unknown" is
     * not an image; type must be non-null.
     */
    public static boolean isImage(String type) {
        return type.equals(AttachedFile.MimeType.MIME_TYPE_JPEG.toString())
                || type.equals(AttachedFile.MimeType.MIME_TYPE_JPG.toString())
                || type.equals(AttachedFile.MimeType.MIME_TYPE_PNG.toString());
    }

    /**
     * A missing limit becomes Integer.MAX_VALUE, so the comparisons in findInvalidElement never
     * fail on it; the two getters below follow the same rule.
     */
    public int getMaxUploadSize() {
        return maxUploadSize == null ? Integer.MAX_VALUE : maxUploadSize;
    }

    public int getMaxFilesAllowed() {
        return maxFilesAllowed == null ? Integer.MAX_VALUE : maxFilesAllowed;
    }

    public int getMaxFileSize() {
        return maxFileSize == null ? Integer.MAX_VALUE : maxFileSize;
    }

    /**
     * Creates and stores the list on first use, so callers may add to or clear the returned list
     * and the field sees the change.
     */
    public List<AttachedFile> getFiles() {
        if (null == files) {
            files = new ArrayList<>(0);
        }
        return files;
    }

    /**
     * Sums byte sizes first and divides once, so two files of 1500 bytes give 3000 / 1024 = 2 kB
     * rather than 1 + 1.
     */
    public int getCurrentTotalSize() {
        int currenttotalSize = 0;
        for (AttachedFile file : getFiles()) {
            currenttotalSize += file.getSize();
        }
        // converting to kB
        return currenttotalSize / 1024;
    }

    public void removeFile(AttachedFile file) {
        if (null != files && null != file && files.contains(file)) {
            files.remove(file);
        }
    }

    public String getAllowedExtensions() {
        return allowedExtensions;
    }

    /* package */ List<APIConstants.ResourceType> getAllowedUploadTypes() {
        List<APIConstants.ResourceType> list = new ArrayList<>();

        // Stores the default back into the field, so getAllowedExtensions afterwards returns it
        // too. The checks are substring tests, so "jpeg|png" gives IMAGE only, "pdf" gives PDF
        // only, and the list holds IMAGE before PDF when both apply.
        if (allowedExtensions == null) {
            allowedExtensions = ALLOWED_EXTENSIONS;
        }

        if (allowedExtensions.contains("jpg")
                || allowedExtensions.contains("jpeg")
                || allowedExtensions.contains("png")) {
            list.add(APIConstants.ResourceType.IMAGE);
        }

        if (allowedExtensions.contains("pdf")) {
            list.add(APIConstants.ResourceType.PDF);
        }

        return list;
    }

    /**
     * Evaluates every check with &= instead of stopping at the first failure; the field itself is
     * returned when the count, any single file or the total exceeds its limit, and null when all
     * pass. With maxFilesAllowed 2 and three files the result is this.
     */
    @Override
    protected FormElement findInvalidElement() {
        boolean isValid = true;

        isValid &= getFiles().size() <= getMaxFilesAllowed();
        for (AttachedFile file : getFiles()) {
            isValid &= isFileSizeValid(file);
        }
        isValid &= getCurrentTotalSize() <= getMaxUploadSize();

        return isValid ? null : this;
    }

    /**
     * Size is truncated to whole kB and must be strictly below the limit, unlike the total check
     * which allows equality: with maxFileSize 2, a 2047-byte file gives 1 and passes, a 2048-byte
     * file gives 2 and fails.
     */
    public boolean isFileSizeValid(AttachedFile attachedFile) {
        return attachedFile.getSize() / 1024 < getMaxFileSize();
    }

    /**
     * Extensions that yield no upload type, such as "gif" alone, make the field read-only whatever
     * the parent class decides.
     */
    @Override
    public boolean isEditable() {
        // determine mutability by allowed types
        return !getAllowedUploadTypes().isEmpty() && super.isEditable();
    }

    /**
     * Shows a warning icon when any file reports a state other than 200; because getState reads an
     * unset state as 200, files without a state attribute count as fine.
     */
    @Override
    public String getFieldIcon() {
        boolean hasFailed = false;
        if (files != null && !files.isEmpty()) {
            for (AttachedFile file : files) {
                if (file.getState() != 200) {
                    hasFailed = true;
                    break;
                }
            }
        }

        if (hasFailed) {
            return "warning";
        }
        return "attachment";
    }

    @Override
    public boolean isFilledOut() {
        return !getFiles().isEmpty();
    }

    /**
     * The field's own id is checked before its files; with onlyClean set a matching dirty file is
     * skipped and the search continues.
     */
    @Override
    public BaseElement findElementByXmlId(String id, boolean onlyClean) {
        if (Objects.equals(this.xmlId, id)) {
            return this;
        }
        for (AttachedFile file : getFiles()) {
            if (Objects.equals(id, file.getId())) {
                if (!onlyClean || !file.isDirty()) {
                    return file;
                }
            }
        }
        return null;
    }

    @Override
    public ImageField.ImageQuality getImageQuality() {
        return ImageField.ImageQuality.high;
    }

    /**
     * Stores a new AttachedFile built from the resource, not the object passed in, so the stored
     * entry has its own generated id and name.
     */
    @Override
    public void addResource(Resource resource) {
        if (null == resource) {
            return;
        }
        AttachedFile pendingFile = AttachedFile.fromResource(resource);
        if (null == pendingFile) {
            return;
        }

        if (null == files) {
            files = new ArrayList<>();
        }

        files.add(pendingFile);
    }

    @Override
    public void setValueFromEditScript(Edit parent, EditChangeFieldContent editChangeFieldContent) {

        EditArray rootArray = editChangeFieldContent.getNewValue().getRootArray();

        ArrayList<String[]> arrayElementsFromEditArray = new ArrayList<>();

        for (int i = 0; i < rootArray.getChanges().size(); i++) {
            EditDict editDict = (EditDict) rootArray.getChanges().get(i);

            EditDictElement element = (EditDictElement) editDict.getEditDictionary().get(0);

            arrayElementsFromEditArray.add(new String[]{element.getKey(), (String) element.getValue(), element.getTimestamp()});
        }

        // clear the list (overwriting existing entries)
        this.getFiles().clear();

        for (String[] a : arrayElementsFromEditArray) {
            // Each entry has its own try, so one that throws is logged and skipped while the rest
            // are still added.
            try {
                AttachedFile att = new AttachedFile();

                // A "resourceId" key means the value names a server resource; any other key is
                // treated as a local file path.
                if (a[0].equals("resourceId")) {
                    att.setResourceId(a[1]);
                } else {
                    att.setLocalDirtyFilePath(a[1]);
                }
                att.setTimestamp(a[2]);

                String filename = "";
                // The filename is whatever follows the last '/', so "a/b/c.pdf" gives "c.pdf", and
                // a value without '/' is used whole since lastIndexOf returns -1.
                int index = a[1].lastIndexOf("/");
                if (a[1] != null && index < a[1].length()) {
                    filename = a[1].substring(index + 1);
                }

                att.setFileName(filename);

                this.addResource(att);

            } catch (Exception e) {
               Timber.e(e);
            }
        }
    }

    @Override
    public String getEditScriptIdentifier() {
        return "OPAttachmentField";
    }

    @Override
    public int getLayoutID() {
        return R.layout.viewgroup_formelement_attachmentfield;
    }

    @Override
    public boolean isSupportedByEditScript() {
        return true;
    }
}
