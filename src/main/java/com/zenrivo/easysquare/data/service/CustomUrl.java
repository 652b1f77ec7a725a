/*
 * Stores a titled link as a Realm object named CURL with key as its primary key, taking title and
 * url from XML attributes. key has no XML annotation, so parsing leaves it null until it is set
 * directly. The public getters go through the realmGet accessors, so a managed Realm proxy
 * subclass can serve the values from the database instead of from the plain fields.
 */
package com.zenrivo.easysquare.data.service;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;
import io.realm.com_zenrivo_easysquare_data_service_CustomUrlRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

@RealmClass(name = "CURL")
public class CustomUrl extends RealmObject implements Serializable,
        com_zenrivo_easysquare_data_service_CustomUrlRealmProxyInterface {

    @PrimaryKey
    @RealmField(name = "key")
    public String key;

    /**
     * The title of the link.
     */
    @Attribute(name = "title", required = false)
    private String title;

    /**
     * The actual url.
     */
    @Attribute(name = "url", required = false)
    private String url;

    public CustomUrl() {
        // Only a Realm-generated proxy subclass passes this check, and it injects its object
        // context here before any accessor is used.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getUrl() {
        return realmGet$url();
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
