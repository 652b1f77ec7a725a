/*
 * Plain holder for an icon name and its color, both optional XML attributes whose getters return
 * null when missing.
 */
package com.zenrivo.easysquare.data.boxlist;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/**
 * An icon in a form head's head bar.
 */
public class HeadBarIcon implements Serializable {

    @Attribute(name = "icon", required = false)
    private String icon;

    @Attribute(name = "color", required = false)
    private String color;

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }
}
