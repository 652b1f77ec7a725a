/*
 * Holds one folder of service items, read from XML and stored in Realm, and reports itself to item
 * lists as type 1 through ItemModel.
 */
package com.zenrivo.easysquare.data.service;

import com.zenrivo.easysquare.database.RealmConstants;
import com.zenrivo.easysquare.usecases.service.ItemModel;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.RealmClass;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * A group of services (a folder of tiles), stored as Realm class "SF".
 */
@RealmClass(name = RealmConstants.REALM_DATA_SERVICEFOLDER)
public class ServiceFolder extends RealmObject implements Serializable, ItemModel {

    @Ignore
    public static final int TYPE = 1;

    @Element(name = "SERVICEGROUP", required = false)
    private String serviceGroup;

    @Element(name = "TITLE", required = false)
    private String title;

    @ElementList(name = "SERVICES", entry = "ITEM", required = false)
    private RealmList<ServiceItem> serviceItems;

    /**
     * Never null, so it can be compared with equals.
     */
    public String getServiceGroup() {
        // Example: a folder without SERVICEGROUP gives "", so getServiceGroup().equals(other)
        // never throws.
        return serviceGroup == null ? "" : serviceGroup;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Never null.
     */
    public RealmList<ServiceItem> getServiceItems() {
        // Creates the list once and keeps it in the field, so items added to the returned list
        // stay with this folder.
        if (serviceItems == null) {
            serviceItems = new RealmList<>();
        }
        return serviceItems;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
