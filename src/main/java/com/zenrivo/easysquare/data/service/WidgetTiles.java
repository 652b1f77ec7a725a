/*
 * Wraps the list of tiles so it can be stored in Realm and read from XML.
 */
package com.zenrivo.easysquare.data.service;

import com.zenrivo.easysquare.database.RealmConstants;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

import java.io.Serializable;

import org.simpleframework.xml.ElementList;

/**
 * The tiles of a tiles widget (the renderer shows the first three).
 */
@RealmClass(name = RealmConstants.REALM_DATA_WIDGETTILES)
public class WidgetTiles extends RealmObject implements Serializable {

    /**
     * inline means the TILE elements sit directly in the parent TILES element, with no extra
     * wrapper element.
     */
    @ElementList(entry = "TILE", inline = true, required = false)
    private RealmList<WidgetTile> widgetTiles;

    public RealmList<WidgetTile> getWidgetTiles() {
        // Created once and kept, so the getter never returns null.
        if (widgetTiles == null) {
            widgetTiles = new RealmList<>();
        }
        return widgetTiles;
    }
}
