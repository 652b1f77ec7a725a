package com.zenrivo.easysquare.data.forms;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * A resource (image, PDF, audio, choice catalog, log) in transit: uploaded as this and answered
 * with this (then without content), and downloaded as this. The content is base64.
 */
@Root(name = "resource")
public class ResourceResult {

    @Attribute(name = "resourceId", required = false)
    private String resourceId;

    @Attribute(name = "type", required = false)
    private String type;

    @Attribute(name = "mimeType", required = false)
    private String mimeType;

    @Attribute(name = "name", required = false)
    private String name;

    @Text(required = false)
    private String content;

    public ResourceResult() {
    }

    public ResourceResult(String resourceId, String type, String mimeType, String name, String content) {
        this.resourceId = resourceId;
        this.type = type;
        this.mimeType = mimeType;
        this.name = name;
        this.content = content;
    }

    public String getResourceId() { return resourceId; }
    public String getType() { return type; }
    public String getMimeType() { return mimeType; }
    public String getName() { return name; }
    public String getContent() { return content; }
}
