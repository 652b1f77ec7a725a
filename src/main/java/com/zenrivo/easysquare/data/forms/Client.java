package com.zenrivo.easysquare.data.forms;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/**
 * The editor that last changed a form (app name and version, device), written into the form.
 */
public class Client implements Serializable {

    @Attribute(name = "editorName", required = false)
    public String editorName;

    @Attribute(name = "editorVersion", required = false)
    public String editorVersion;

    @Attribute(name = "deviceName", required = false)
    public String deviceName;

    @Attribute(name = "deviceVersion", required = false)
    public String deviceVersion;

    @Attribute(name = "deviceIdentifier", required = false)
    public String deviceIdentifier;
}
