package com.zenrivo.easysquare.data.service;

import com.zenrivo.easysquare.database.RealmConstants;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * Icon of a widget tile: icon name and background color.
 */
@RealmClass(name = RealmConstants.REALM_DATA_WIDGETICON)
public class WidgetIcon extends RealmObject implements Serializable {

    @Element(name = "NAME", required = false)
    private String iconName = "";

    @Element(name = "BGCOLOR", required = false)
    private String bgColor;

    /**
     * Never null; "" means no icon.
     */
    public String getIconName() {
        return iconName == null ? "" : iconName;
    }

    public String getBgColor() {
        return bgColor;
    }
}
