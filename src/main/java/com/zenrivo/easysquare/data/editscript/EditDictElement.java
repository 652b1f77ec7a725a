/*
 * One dictionary entry holding a key, a string value and a timestamp string, all optional XML
 * attributes. EditValue builds these with the resourceId or localPath key.
 */
package com.zenrivo.easysquare.data.editscript;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/**
 * One key/value entry of an edit-script dictionary, with the time it was made.
 */
public class EditDictElement implements Serializable {

    @Attribute(name = "key", required = false)
    private String key;

    @Attribute(name = "value", required = false)
    private String value;

    @Attribute(name = "timestamp", required = false)
    private String timestamp;

    public EditDictElement() {
    }

    public EditDictElement(String key, String value, String timestamp) {
        this.key = key;
        this.value = value;
        this.timestamp = timestamp;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the stored string, typed as Object.
     */
    public Object getValue() {
        return value;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
