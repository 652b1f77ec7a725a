package com.zenrivo.easysquare.data.forms;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Answer of saving a form: the id under which the server keeps it and its link.
 */
@Root(name = "saveresult")
public class SaveResult {

    @Attribute(name = "id", required = false)
    private String id;

    @Attribute(name = "url", required = false)
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
