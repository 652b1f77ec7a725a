package com.zenrivo.easysquare.data.boxlist;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/**
 * Category of a form head; heads are grouped under headlines by its id.
 */
public class Category implements Serializable {

    @Attribute(name = "id", required = false)
    private String id;

    /**
     * Never null.
     */
    public String getId() {
        return id == null ? "" : id;
    }
}
