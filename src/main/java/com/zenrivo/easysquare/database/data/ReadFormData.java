/*
 * Marks a form as read in Realm, keyed like FormData so both rows of one form share a key.
 */
package com.zenrivo.easysquare.database.data;

import com.zenrivo.easysquare.database.RealmConstants;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

import static com.zenrivo.easysquare.database.RealmConstants.REALM_PRIMARY_KEY;

/**
 * A form that has been read (key = "serviceId/boxId/formId").
 */
@RealmClass(name = RealmConstants.REALM_DATA_READFORMSDATA)
public class ReadFormData extends RealmObject {

    @PrimaryKey
    @RealmField(name = REALM_PRIMARY_KEY)
    public String key;
    /**
     * Stored under the column name from REALM_ISREAD rather than under the field name.
     */
    @RealmField(name = RealmConstants.REALM_ISREAD)
    public boolean isRead;
}
