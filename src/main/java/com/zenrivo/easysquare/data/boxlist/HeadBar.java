/*
 * Holds the color, text and text color of a head bar, read from optional XML attributes, and its
 * icons, read from inline icon elements.
 */
package com.zenrivo.easysquare.data.boxlist;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

/**
 * Colored bar on top of a generic-style form head, with a text and up to three icons.
 */
public class HeadBar implements Serializable {

    @Attribute(name = "color", required = false)
    private String headBarColor;

    @Attribute(name = "text", required = false)
    private String headBarText;

    @Attribute(name = "textColor", required = false)
    private String headBarTextColor;

    @ElementList(entry = "icon", inline = true, required = false)
    private ArrayList<HeadBarIcon> headBarIconArrayList;

    public String getHeadBarColor() {
        return headBarColor;
    }

    public String getHeadBarText() {
        return headBarText;
    }

    public String getHeadBarTextColor() {
        return headBarTextColor;
    }

    public ArrayList<HeadBarIcon> getHeadBarIconArrayList() {
        // Unlike the list getters of Box, this has no default: with no icon elements it may return
        // null, so callers must check.
        return headBarIconArrayList;
    }
}
