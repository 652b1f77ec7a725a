// small working replacement of Realm's generated proxy interface for CustomUrls (io.realm, for the JVM): the
// realmGet$/realmSet$ accessors that the model class implements itself.
package io.realm;

public interface com_zenrivo_easysquare_data_service_CustomUrlsRealmProxyInterface {
    RealmList<com.zenrivo.easysquare.data.service.CustomUrl> realmGet$customUrls();
    void realmSet$customUrls(RealmList<com.zenrivo.easysquare.data.service.CustomUrl> value);
}
