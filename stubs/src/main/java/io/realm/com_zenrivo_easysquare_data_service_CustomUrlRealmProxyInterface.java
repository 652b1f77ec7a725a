// small working replacement of Realm's generated proxy interface for CustomUrl (io.realm, for the JVM): the
// realmGet$/realmSet$ accessors that the model class implements itself.
package io.realm;

public interface com_zenrivo_easysquare_data_service_CustomUrlRealmProxyInterface {
    String realmGet$key();
    void realmSet$key(String value);
    String realmGet$title();
    void realmSet$title(String value);
    String realmGet$url();
    void realmSet$url(String value);
}
