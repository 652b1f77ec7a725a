package com.zenrivo.easysquare.data.forms;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Answer to a form request that is a link to show instead of a form.
 */
@Root(name = "urlform")
public class UrlForm {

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
