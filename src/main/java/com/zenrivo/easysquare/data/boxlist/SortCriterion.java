package com.zenrivo.easysquare.data.boxlist;

import java.io.Serializable;
import java.util.Objects;

import org.simpleframework.xml.Attribute;

/**
 * A sort criterion: offered by a box (title, value key, position in the menu) or carried by a
 * form head (title and the head's value).
 */
public class SortCriterion implements Serializable {

    @Attribute(name = "title", required = false)
    private String title;

    @Attribute(name = "value", required = false)
    private String value;

    @Attribute(name = "position", required = false)
    private Integer position;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    /**
     * A missing position counts as 0.
     */
    public Integer getPosition() {
        return position == null ? 0 : position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SortCriterion that = (SortCriterion) o;
        return Objects.equals(title, that.title) && Objects.equals(value, that.value) && Objects.equals(position, that.position);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, value, position);
    }
}
