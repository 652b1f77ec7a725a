package com.zenrivo.easysquare.data.service;

import com.zenrivo.easysquare.database.RealmConstants;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * One tile of a tiles widget. Style "value" shows the whole tile, any other only the subtitle.
 */
@RealmClass(name = RealmConstants.REALM_DATA_WIDGETTILE)
public class WidgetTile extends RealmObject implements Serializable {

    @Element(name = "TITLE", required = false)
    private String title;
    @Element(name = "VALUE", required = false)
    private String value;
    @Element(name = "UNIT", required = false)
    private String unit;
    @Element(name = "SUBTITLE", required = false)
    private String subtitle;
    @Element(name = "STYLE", required = false)
    private String style;
    @Element(name = "ICON", required = false)
    private WidgetIcon icon;

    public String getTitle() { return title; }
    public String getValue() { return value; }
    public String getUnit() { return unit; }
    public String getSubtitle() { return subtitle; }
    public String getStyle() { return style; }

    /**
     * Never null: a tile without icon gets an empty one.
     */
    public WidgetIcon getIcon() {
        return icon == null ? new WidgetIcon() : icon;
    }
}
