/*
 * Holds CustomUrl entries parsed from inline CUSTOM_URL elements and stored as a Realm object, and
 * offers lookups by position. getCount reports 0 for a missing list. getTitle and getUrl return an
 * empty string when the list is missing or the position falls outside 0 to size minus one;
 * otherwise they return the entry's value, which may itself be null.
 */
package com.zenrivo.easysquare.data.service;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_zenrivo_easysquare_data_service_CustomUrlsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import javax.annotation.Nullable;

import org.simpleframework.xml.ElementList;

public class CustomUrls extends RealmObject implements Serializable,
        com_zenrivo_easysquare_data_service_CustomUrlsRealmProxyInterface {

    /**
     * inline = true means the CUSTOM_URL entries sit directly inside the parent element, with no
     * wrapping list element.
     */
    @ElementList(name = "CUSTOM_URL", entry = "CUSTOM_URL", inline = true, required = false)
    private RealmList<CustomUrl> customUrls;

    public CustomUrls() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getCount() {
        // Goes through realmGet$customUrls so a managed proxy reads the stored list instead of the
        // plain field.
        return realmGet$customUrls() != null ? realmGet$customUrls().size() : 0;
    }

    @Nullable
    public String getTitle(int pos) {
        return realmGet$customUrls() != null && pos < realmGet$customUrls().size() && pos >= 0 ? realmGet$customUrls().get(pos).getTitle() : "";
    }

    @Nullable
    public String getUrl(int pos) {
        return realmGet$customUrls() != null && pos < realmGet$customUrls().size() && pos >= 0 ? realmGet$customUrls().get(pos).getUrl() : "";
    }

    @Override
    public RealmList<CustomUrl> realmGet$customUrls() {
        return customUrls;
    }

    @Override
    public void realmSet$customUrls(RealmList<CustomUrl> customUrls) {
        this.customUrls = customUrls;
    }
}
