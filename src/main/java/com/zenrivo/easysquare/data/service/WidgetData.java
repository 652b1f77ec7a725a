/*
 * Holds one widget's content, read from XML and stored in Realm; every element is optional, so
 * each getter but getTiles may return null.
 */
package com.zenrivo.easysquare.data.service;

import com.zenrivo.easysquare.database.RealmConstants;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * Content of a service widget: title, date (ISO instant), image link, subtitle, abstract and tiles.
 */
@RealmClass(name = RealmConstants.REALM_DATA_WIDGET)
public class WidgetData extends RealmObject implements Serializable {

    @Element(name = "TITLE", required = false)
    private String title;
    @Element(name = "DATE", required = false)
    private String date;
    @Element(name = "IMAGE", required = false)
    private String image;
    @Element(name = "SUBTITLE", required = false)
    private String subTitle;
    @Element(name = "ABSTRACT", required = false)
    private String abstractText;
    @Element(name = "TILES", required = false)
    private WidgetTiles tiles;

    public String getTitle() { return title; }
    public String getDate() { return date; }
    public String getImage() { return image; }
    public String getSubTitle() { return subTitle; }
    public String getAbstractText() { return abstractText; }

    /**
     * Never null.
     */
    public WidgetTiles getTiles() {
        // The empty WidgetTiles is kept in the field, so getTiles().getWidgetTiles() can be
        // chained and later calls return the same object.
        if (tiles == null) {
            tiles = new WidgetTiles();
        }
        return tiles;
    }
}
