/*
 * Tracks whether an attachment refers to a server resource id or to a local file not yet uploaded.
 * Setting a local path marks the resource dirty and drops the id. While dirty, getResourceId hides
 * the id, and getLocalDirtyFilePath only reports the path while dirty.
 */
package com.zenrivo.easysquare.data;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/**
 *
 * Zusammengefasste Logik für Anhänge (z. B. Image)
 *
 */
public class Resource extends BaseElement implements Serializable {

    private static final long serialVersionUID = 2213076L;

    @Attribute(name = "resourceId", required = false)
    private  String resourceId;

    private String dirtyPath = "";
    private boolean dirty = false;

    private String fileName;

    public String getResourceId() {
        if(isDirty()){
            return null;
        }
        return resourceId;
    }

    /**
     * The resource id is not restored here. After a setLocalDirtyFilePath call it stays null until
     * setResourceId is called again.
     */
    public void stripDirtyFlag() {
        dirty = false;
        dirtyPath = null;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }


    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return (fileName == null) ? "" : fileName;
    }

    public String getLocalDirtyFilePath() {
        return (isDirty()) ? dirtyPath : null;
    }

    public void setLocalDirtyFilePath(String localDirtyFilePath) {
        dirty = true;
        resourceId = null;
        dirtyPath = localDirtyFilePath;
    }

    /**
     * Writes the XML id inherited from BaseElement.
     */
    public void setId(String id){
        xmlId = id;
    }

    public boolean isDirty() {
        return dirty;
    }

}
