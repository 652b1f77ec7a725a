/*
 * Titled group of boxes read from inline box elements. The box list is created empty on first
 * access, so equality and hashing treat a missing list as empty.
 */
package com.zenrivo.easysquare.data.boxlist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

/**
 * A group of boxes in a box list.
 */
public class BoxlistSection implements Serializable {

    @Attribute(name = "title", required = false)
    private String title;

    @ElementList(entry = "box", inline = true, required = false)
    private ArrayList<Box> boxes;

    public String getTitle() {
        return title;
    }

    /**
     * Never null.
     */
    public ArrayList<Box> getBoxes() {
        // Stores the new list, so boxes added through the returned list stay in the section.
        if (boxes == null) {
            boxes = new ArrayList<>();
        }
        return boxes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BoxlistSection that = (BoxlistSection) o;
        return Objects.equals(title, that.title) && getBoxes().equals(that.getBoxes());
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, getBoxes());
    }
}
