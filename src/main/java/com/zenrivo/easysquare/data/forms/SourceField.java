package com.zenrivo.easysquare.data.forms;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/**
 * Reference from an image field to another image field (by uid) whose images it shows.
 */
public class SourceField implements Serializable {

    @Attribute(name = "source", required = false)
    public String source;
}
