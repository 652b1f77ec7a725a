/*
 * Stores a service's box list as serialized XML text and converts it to and from a Boxlist with
 * the application's serializer; each read parses the text anew.
 */
package com.zenrivo.easysquare.database.data;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.data.boxlist.Boxlist;
import com.zenrivo.easysquare.database.RealmConstants;

import java.io.StringWriter;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

import timber.log.Timber;

import static com.zenrivo.easysquare.database.RealmConstants.REALM_PRIMARY_KEY;

/**
 * The stored box list of one service (key = service id), kept as its XML.
 */
@RealmClass(name = RealmConstants.REALM_DATA_BOXLISTDATA)
public class BoxListData extends RealmObject {

    @PrimaryKey
    @RealmField(name = REALM_PRIMARY_KEY)
    public String key;
    private String boxListAsString;

    public String getBoxListAsString() {
        return boxListAsString;
    }

    public void setBoxListAsString(String boxListAsString) {
        this.boxListAsString = boxListAsString;
    }

    /**
     * Null when nothing is stored or the XML cannot be read.
     */
    public Boxlist getBoxList() {
        // Each call parses again and returns a new object, so changes to it are kept only after
        // they are passed to setBoxList.
        if (boxListAsString == null) {
            return null;
        }
        try {
            return EasysquareApplication.getSerializer().read(Boxlist.class, boxListAsString);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    /**
     * On a managed row this, like any field write, must run inside a Realm write transaction.
     */
    public void setBoxList(Boxlist boxList) {
        try {
            StringWriter writer = new StringWriter();
            EasysquareApplication.getSerializer().write(boxList, writer);
            // Assigned only after a full write, so on failure the old XML stays in place.
            boxListAsString = writer.toString();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public String realmGet$key() {
        return key;
    }

    public void realmSet$key(String key) {
        this.key = key;
    }
}
