package com.zenrivo.easysquare.data.service;

import io.realm.RealmList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Answer of the services call: the head (user name, links) and the folders of service items.
 */
@Root(name = "SERVICELIST")
public class ServiceList {

    @Element(name = "HEAD", required = false)
    private ServiceListHead head;

    @ElementList(name = "FOLDERS", entry = "FOLDER", required = false)
    private RealmList<ServiceFolder> folders;

    public ServiceListHead getHead() {
        return head;
    }

    /**
     * Never null.
     */
    public RealmList<ServiceFolder> getFolders() {
        return folders == null ? new RealmList<>() : folders;
    }
}
