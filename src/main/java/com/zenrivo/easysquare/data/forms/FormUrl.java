package com.zenrivo.easysquare.data.forms;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Answer of an action: "200" for plain success, or an oppc/http link to follow.
 */
@Root(name = "actionresult")
public class FormUrl {

    @Attribute(name = "url", required = false)
    private String oppcUrl;

    public String getOppcUrl() {
        return oppcUrl;
    }
}
