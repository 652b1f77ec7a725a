// small working replacement of Realm's generated proxy interface for ServiceListHead (io.realm, for the JVM): the
// realmGet$/realmSet$ accessors that the model class implements itself.
package io.realm;

public interface com_zenrivo_easysquare_data_service_ServiceListHeadRealmProxyInterface {
    String realmGet$firstname();
    void realmSet$firstname(String value);
    String realmGet$lastname();
    void realmSet$lastname(String value);
    String realmGet$fullname();
    void realmSet$fullname(String value);
    Boolean realmGet$continuousRefresh();
    void realmSet$continuousRefresh(Boolean value);
    String realmGet$imprintUrl();
    void realmSet$imprintUrl(String value);
    String realmGet$termsUrl();
    void realmSet$termsUrl(String value);
    String realmGet$privacyUrl();
    void realmSet$privacyUrl(String value);
    String realmGet$privacyEuUrl();
    void realmSet$privacyEuUrl(String value);
    String realmGet$supportUrl();
    void realmSet$supportUrl(String value);
    String realmGet$deliveryUrl();
    void realmSet$deliveryUrl(String value);
    String realmGet$claimUrl();
    void realmSet$claimUrl(String value);
    String realmGet$requiresUrl();
    void realmSet$requiresUrl(String value);
    String realmGet$settingsUrl();
    void realmSet$settingsUrl(String value);
    com.zenrivo.easysquare.data.service.CustomUrls realmGet$customUrls();
    void realmSet$customUrls(com.zenrivo.easysquare.data.service.CustomUrls value);
    String realmGet$key();
    void realmSet$key(String value);
}
