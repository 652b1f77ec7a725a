/*
 * Value object pairing an icon name with a short text, both optional XML attributes. Two instances
 * are equal when both strings match, with null matching only null.
 */
package com.zenrivo.easysquare.data.boxlist;

import java.io.Serializable;
import java.util.Objects;

import org.simpleframework.xml.Attribute;

/**
 * An icon with a short text, shown in the generic form-head style.
 */
public class IconBox implements Serializable {

    @Attribute(name = "iconName", required = false)
    private String iconName;

    @Attribute(name = "text", required = false)
    private String text;

    public String getIconName() {
        return iconName;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IconBox iconBox = (IconBox) o;
        return Objects.equals(iconName, iconBox.iconName) && Objects.equals(text, iconBox.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(iconName, text);
    }
}
