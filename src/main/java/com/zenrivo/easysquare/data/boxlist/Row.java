/*
 * Title and text of one detail line, read from optional attributes. The getters turn a missing
 * value into "", so callers can print them directly.
 */
package com.zenrivo.easysquare.data.boxlist;

import java.io.Serializable;
import java.util.Objects;

import org.simpleframework.xml.Attribute;

/**
 * One key/value line of a form head's details.
 */
public class Row implements Serializable {

    @Attribute(name = "title", required = false)
    private String title;

    @Attribute(name = "text", required = false)
    private String text;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getText() {
        return text == null ? "" : text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Row row = (Row) o;
        // Compares the raw fields, so a missing title and an empty one are unequal here, although
        // both getters return "".
        return Objects.equals(title, row.title) && Objects.equals(text, row.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, text);
    }
}
