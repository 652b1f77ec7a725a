// small working replacement of Realm's generated proxy interface for ServiceItem (io.realm, for the JVM): the
// realmGet$/realmSet$ accessors that the model class implements itself.
package io.realm;

public interface com_zenrivo_easysquare_data_service_ServiceItemRealmProxyInterface {
    String realmGet$app();
    void realmSet$app(String value);
    String realmGet$fscStatus();
    void realmSet$fscStatus(String value);
    String realmGet$icon();
    void realmSet$icon(String value);
    String realmGet$iconBackgroundColor();
    void realmSet$iconBackgroundColor(String value);
    String realmGet$iconColor();
    void realmSet$iconColor(String value);
    Boolean realmGet$needsLocation();
    void realmSet$needsLocation(Boolean value);
    String realmGet$notificationPlural();
    void realmSet$notificationPlural(String value);
    String realmGet$notificationSingular();
    void realmSet$notificationSingular(String value);
    String realmGet$openTile();
    void realmSet$openTile(String value);
    Boolean realmGet$pinned();
    void realmSet$pinned(Boolean value);
    Boolean realmGet$preloadContent();
    void realmSet$preloadContent(Boolean value);
    String realmGet$service();
    void realmSet$service(String value);
    String realmGet$serviceId();
    void realmSet$serviceId(String value);
    String realmGet$tileClosedStateText();
    void realmSet$tileClosedStateText(String value);
    String realmGet$tileOpenedStateText();
    void realmSet$tileOpenedStateText(String value);
    String realmGet$title();
    void realmSet$title(String value);
    Boolean realmGet$updateBoxlistInBackground();
    void realmSet$updateBoxlistInBackground(Boolean value);
    com.zenrivo.easysquare.data.service.WidgetData realmGet$widgetData();
    void realmSet$widgetData(com.zenrivo.easysquare.data.service.WidgetData value);
    String realmGet$widgetType();
    void realmSet$widgetType(String value);
    String realmGet$xuClass();
    void realmSet$xuClass(String value);
}
