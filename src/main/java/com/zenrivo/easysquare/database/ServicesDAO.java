/*
 * Wraps Realm queries in RealmLiveData so observers get the results again on each change; each
 * method builds a new query on the one Realm instance given to the constructor.
 */
package com.zenrivo.easysquare.database;

import com.zenrivo.easysquare.database.data.BoxListData;
import com.zenrivo.easysquare.database.data.FormData;
import com.zenrivo.easysquare.database.data.RealmLiveData;

import java.io.File;

import io.realm.Realm;

/**
 * Live queries on the stored service list, box lists and forms.
 */
public class ServicesDAO {

    private final Realm realm;

    public ServicesDAO(Realm realm) {
        this.realm = realm;
    }

    public RealmLiveData<ServiceListData> getLiveServiceListData() {
        // No filter: every stored service list is returned.
        return new RealmLiveData<>(realm.where(ServiceListData.class).findAll());
    }

    public RealmLiveData<BoxListData> getLiveBoxListData(String serviceID) {
        return new RealmLiveData<>(realm.where(BoxListData.class).equalTo(RealmConstants.REALM_PRIMARY_KEY, serviceID).findAll());
    }

    public RealmLiveData<FormData> getLiveFormData(String serviceID, String boxID, String formID) {
        // With "/" as separator, service "7", box "12" and form "40" give "7/12/40", the key
        // format FormData rows carry.
        String key = serviceID + File.separator + boxID + File.separator + formID;
        return new RealmLiveData<>(realm.where(FormData.class).equalTo(RealmConstants.REALM_PRIMARY_KEY, key).findAll());
    }

    /**
     * A summary form is found in whichever box it was stored.
     */
    public RealmLiveData<FormData> getLiveSummaryFormData(String serviceID, String formID) {
        // Service "7" and form "40" match "7/12/40" and "7/3/40" but not "70/1/40" or "7/1/140",
        // because both ends include the separator; several rows can match.
        return new RealmLiveData<>(realm.where(FormData.class)
                .beginsWith(RealmConstants.REALM_PRIMARY_KEY, serviceID + File.separator)
                .endsWith(RealmConstants.REALM_PRIMARY_KEY, File.separator + formID)
                .findAll());
    }
}
