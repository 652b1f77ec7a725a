/*
 * Stores one service list in Realm under a string primary key, keeping its head and folders as
 * Realm links rather than as XML text.
 */
package com.zenrivo.easysquare.database;

import com.zenrivo.easysquare.data.service.ServiceFolder;
import com.zenrivo.easysquare.data.service.ServiceListHead;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

import static com.zenrivo.easysquare.database.RealmConstants.REALM_PRIMARY_KEY;

/**
 * The stored service list of one account: its head and its folders of services.
 */
@RealmClass(name = RealmConstants.REALM_DATA_SERVICELISTDATA)
public class ServiceListData extends RealmObject {

    /**
     * The column name comes from REALM_PRIMARY_KEY, the same name the other stored classes use for
     * their keys.
     */
    @PrimaryKey
    @RealmField(name = REALM_PRIMARY_KEY)
    public String key;
    private ServiceListHead head;
    private RealmList<ServiceFolder> folderList;

    public ServiceListHead getHead() {
        return head;
    }

    public void setHead(ServiceListHead head) {
        this.head = head;
    }

    /**
     * Unlike ServiceFolder's getter, this one returns null until a list is set.
     */
    public RealmList<ServiceFolder> getFolderList() {
        return folderList;
    }

    public void setFolderList(RealmList<ServiceFolder> folderList) {
        this.folderList = folderList;
    }

    /**
     * Plain accessors that read and write the public key field.
     */
    public String realmGet$key() {
        return key;
    }

    public void realmSet$key(String key) {
        this.key = key;
    }
}
