/*
 * Describes one file attached to a form, with its attributes read from XML by Simple XML, and
 * turns the raw MIME string into a MimeType, a resource type and an icon name. fromResource builds
 * a new entry from a picked Resource, taking its path, date, size and a MIME type guessed from the
 * file extension.
 */
package com.zenrivo.easysquare.data.forms;

import android.webkit.MimeTypeMap;

import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.Resource;
import com.zenrivo.easysquare.util.Utils;

import java.io.File;

import org.simpleframework.xml.Attribute;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeParseException;

public class AttachedFile extends Resource {

    public enum MimeType {
        MIME_TYPE_UNKNOWN("unknown"),
        MIME_TYPE_PDF("application/pdf"),
        MIME_TYPE_JPEG("image/jpeg"),
        MIME_TYPE_JPG("image/jpg"),
        MIME_TYPE_PNG("image/png");

        private final String text;

        MimeType(final String text) {
            this.text = text;
        }

        /**
         * Matches case-insensitively against each constant's text, so "IMAGE/PNG" gives
         * MIME_TYPE_PNG; a null or unlisted string, such as "image/gif", gives MIME_TYPE_UNKNOWN.
         */
        public static MimeType fromString(String mimeString) {
            for (MimeType mt : MimeType.values()) {
                if (mt.text.equalsIgnoreCase(mimeString)) {
                    return mt;
                }
            }
            return MIME_TYPE_UNKNOWN;
        }
        @Override
        public String toString() {
            return text;
        }
    }

    @Attribute(name = "mimeType", required = false)
    private String mimeType;

    @Attribute(name = "date", required = false)
    private String date;

    @Attribute(name = "size", required = false)
    private Integer size;

    @Attribute(name = "name", required = false)
    private String name;

    @Attribute(name = "state", required = false)
    private int state;

    @Attribute(name = "stateReason", required = false)
    private String stateReason;

    /**
     * The new file gets a fresh UUID as id and a name of that id plus the extension of the source
     * path, so a path ending in "scan.pdf" yields the id followed by ".pdf". The MIME type comes
     * from MimeTypeMap and stays null for extensions it does not know, which getMimeType then
     * reports as unknown. The date is taken from an Image timestamp or an AttachedFile date.
     */
    static AttachedFile fromResource(Resource res) {
        AttachedFile file = new AttachedFile();

        file.setId(Utils.createUUID());

        //determine type
        String extension = "";
        if (null == file.mimeType) {
            extension = MimeTypeMap.getFileExtensionFromUrl(res.getLocalDirtyFilePath());
            file.mimeType =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        if (res instanceof Image && null == file.date) {
            file.date = ((Image) res).getTimestamp();
        }

        if (res instanceof AttachedFile && null == file.date) {
            file.date = ((AttachedFile) res).date;
        }

        file.setLocalDirtyFilePath(res.getLocalDirtyFilePath());

        if (null != res.getLocalDirtyFilePath()) {
            // File.length gives the size in bytes, or 0 for a path that does not exist.
            file.size = (int) new File(res.getLocalDirtyFilePath()).length();
        }

        file.name = file.getId() + "." + extension;

        return file;
    }

    public MimeType getMimeType() {
        return MimeType.fromString(mimeType);
    }

    public String getName() {
        return null == name ? "" : name;
    }

    /**
     * The icon and the upload checks in AttachmentField work from this resource type, derived from
     * the MIME type by APIConstants.
     */
    public APIConstants.ResourceType getResourceType() {
        return APIConstants.ResourceType.fromMimeType(getMimeType());
    }

    public String getTypeIconName() {
        String iconName;

        switch (getResourceType()) {
            case PDF:
                iconName = "pdf";
                break;
            case IMAGE:
                iconName = "camera";
                break;
            //all other types use "draft-processed" icon
            default:
                iconName = "draft-processed";
                break;
        }

        return iconName;
    }

    /**
     * Size is in bytes as set by fromResource; a missing size reads as 0, which AttachmentField
     * then counts as an empty file.
     */
    public Integer getSize() {
        return size != null ? size : 0;
    }

    /**
     * Returns null for a missing date and for any text Instant.parse rejects, such as one without
     * a time or zone marker, instead of throwing.
     */
    public LocalDateTime getLocalDateTime() {
        if (date == null) {
            return null;
        }
        try {
            //the date is an ISO instant, converted to the local time zone
            return Instant.parse(date).atZone(ZoneId.systemDefault()).toLocalDateTime();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    public String getDate() {
        return null == date ? "" : date;
    }

    public void setTimestamp(String timeStamp) {
        this.date = timeStamp;
    }

    /**
     * State of the resource. 200 means OK.
     */
    public int getState() {
        // an unset state is treated as 200
        if (state == 0) {
            // Writing 200 back into the field means a stored 0 is never read back, even by later
            // calls.
            state = 200;
        }
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Reason given for the state.
     */
    public String getStateReason() {
        return stateReason;
    }

    public void setStateReason(String stateReason) {
        this.stateReason = stateReason;
    }
}
