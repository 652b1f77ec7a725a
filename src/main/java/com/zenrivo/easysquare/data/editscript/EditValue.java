/*
 * Holds a field value for an edit script in one of two forms: a string attribute, or a nested
 * array of dictionaries. The static factory builds the array form from the resources of an image,
 * attachment or audio field. It adds one single-entry dictionary per resource.
 */
package com.zenrivo.easysquare.data.editscript;

import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.Resource;
import com.zenrivo.easysquare.data.forms.AttachedFile;
import com.zenrivo.easysquare.data.forms.AttachmentField;
import com.zenrivo.easysquare.data.forms.AudioField;
import com.zenrivo.easysquare.data.forms.Field;
import com.zenrivo.easysquare.data.forms.ImageField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * A field value in an edit script: a string, or an array of dictionaries for resource fields.
 */
public class EditValue implements Serializable {

    public static final String KEY_RESOURCE_ID = "resourceId";
    public static final String KEY_LOCAL_PATH = "localPath";

    @Attribute(name = "string", required = false)
    private String stringValue;

    @Element(name = "array", required = false)
    private EditArray rootArray;

    public EditValue() {
    }

    public EditValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public EditValue(EditArray rootArray) {
        this.rootArray = rootArray;
    }

    public String getStringValue() {
        return stringValue;
    }

    public EditArray getRootArray() {
        return rootArray;
    }

    /**
     * The resources of an image, attachment or audio field, one dictionary each: a server resource
     * as "resourceId", a not yet uploaded one as "localPath", with its timestamp.
     */
    public static EditValue editValueFromResources(Field field) {
        // Other field kinds, or an audio field without audio, leave this list empty. The result is
        // then an EditValue holding an empty array, not null.
        List<Resource> resources = new ArrayList<>();
        if (field instanceof ImageField) {
            resources.addAll(((ImageField) field).getImages());
        } else if (field instanceof AttachmentField) {
            resources.addAll(((AttachmentField) field).getFiles());
        } else if (field instanceof AudioField && ((AudioField) field).getAudio() != null) {
            resources.add(((AudioField) field).getAudio());
        }
        EditArray array = new EditArray();
        for (Resource resource : resources) {
            // Images supply their timestamp and attached files their date; any other resource type
            // gets a null timestamp.
            String timestamp = resource instanceof Image ? ((Image) resource).getTimestamp()
                    : resource instanceof AttachedFile ? ((AttachedFile) resource).getDate() : null;
            // A dirty resource is keyed by its local file path, any other by its server resource
            // id. For example, an image field whose getImages returns an uploaded image and then a
            // new one gives two dictionaries: resourceId, then localPath.
            EditDictElement element = resource.isDirty()
                    ? new EditDictElement(KEY_LOCAL_PATH, resource.getLocalDirtyFilePath(), timestamp)
                    : new EditDictElement(KEY_RESOURCE_ID, resource.getResourceId(), timestamp);
            array.getChanges().add(new EditDict(element));
        }
        return new EditValue(array);
    }
}
