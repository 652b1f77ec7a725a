/*
 * Describes one cached resource by id, file path and type. An image file is decoded to a bitmap on
 * the first request and the bitmap is kept for later calls.
 */
package com.zenrivo.easysquare.cache;

import android.graphics.BitmapFactory;

import com.zenrivo.easysquare.api.APIConstants;

/**
 * A cached resource: its file on disk and, for images, the decoded bitmap.
 */
public class ResourceCacheEntry {

    private final String resourceId;
    private final String filename;
    private final APIConstants.ResourceType type;
    private Object resource;

    public ResourceCacheEntry(String resourceId, String filename, APIConstants.ResourceType type) {
        this.resourceId = resourceId;
        this.filename = filename;
        this.type = type;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getFilename() {
        return filename;
    }

    public APIConstants.ResourceType getType() {
        return type;
    }

    /**
     * Synchronized, so concurrent first calls decode the file only once. A type other than IMAGE
     * always yields null. A decode that returns null is tried again on the next call.
     */
    public synchronized Object getResource() {
        if (resource == null && type == APIConstants.ResourceType.IMAGE) {
            resource = BitmapFactory.decodeFile(filename);
        }
        return resource;
    }
}
