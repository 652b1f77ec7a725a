/*
 * Describes one service entry that is read from XML elements and stored as a Realm object named
 * SI, keyed by its service ID. It also acts as an ItemModel whose type is the constant 2. The
 * public getters and setters delegate to realmGet/realmSet accessors, which a Realm proxy
 * overrides on managed objects. The Boolean getters turn a missing value into false.
 * getCachingStrategy combines a user preference with the preload flag, and getFSCStatus parses the
 * status text into an enum.
 */
package com.zenrivo.easysquare.data.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.usecases.service.ItemModel;
import com.zenrivo.easysquare.util.widget.IconTextView;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;
import io.realm.com_zenrivo_easysquare_data_service_ServiceItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@RealmClass(name = "SI")
public class ServiceItem extends RealmObject implements Serializable, ItemModel,
        com_zenrivo_easysquare_data_service_ServiceItemRealmProxyInterface {

    /**
     * SERVICEID becomes the Realm field key and the primary key, so each stored item needs a
     * distinct service ID.
     */
    @RealmField(name = "key")
    @Element(name = "SERVICEID", required = false)
    @PrimaryKey
    private String serviceId;

    @Element(name = "TITLE", required = false)
    private String title;

    @Element(name = "APP", required = false)
    private String app;

    @Element(name = "SERVICE", required = false)
    private String service;

    @Element(name = "ICON", required = false)
    private String icon;

    @Element(name = "ICON_COLOR", required = false)
    private String iconColor;

    @Element(name = "ICON_BG_COLOR", required = false)
    private String iconBackgroundColor;

    @Element(name = "XUCLASS", required = false)
    private String xuClass;

    /**
     * Raw FSCSTATUS text, which getFSCStatus parses into FS_CODE_STATUS.
     */
    @Element(name = "FSCSTATUS", required = false)
    private String fscStatus;

    /**
     * Stays null when PRELOAD_CONTENT is absent; getPreloadContent reads null as false, which
     * leads to caching without sync.
     */
    @Element(name = "PRELOAD_CONTENT", required = false)
    private Boolean preloadContent;

    @Element(name = "UPDATE_BOXLIST_IN_BACKGROUND", required = false)
    private Boolean updateBoxlistInBackground;

    @Element(name = "NEEDSLOCATION", required = false)
    private Boolean needsLocation;

    @Element(name = "NOTIF_SINGULAR", required = false)
    private String notificationSingular;

    @Element(name = "NOTIF_PLURAL", required = false)
    private String notificationPlural;

    /**
     * The XML and field names cross over: TILE_SHOW_MORE_TEXT is stored as the closed-state text,
     * and TILE_CLOSE_TEXT below as the opened-state text.
     */
    @Element(name = "TILE_SHOW_MORE_TEXT", required = false)
    private String tileClosedStateText;

    @Element(name = "TILE_CLOSE_TEXT", required = false)
    private String tileOpenedStateText;

    @Element(name = "TILE_OPEN_ICON", required = false)
    private String openTile;

    @Element(name = "PINNED", required = false)
    private Boolean pinned;

    /**
     * The nested WIDGET_DATA element is parsed into a WidgetData object and returned as is by
     * getWidgetData.
     */
    @Element(name = "WIDGET_DATA", required = false)
    private WidgetData widgetData;

    /**
     * Comes from the widget attribute on the item element rather than from a child element, and
     * its presence alone decides isWidget.
     */
    @Attribute(name = "widget", required = false)
    private String widgetType;

    @Ignore
    public static final int TYPE = 2;

    public ServiceItem() {
        // Only a Realm-generated proxy subclass passes this check and injects its object context;
        // plain instances created for XML parsing skip it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getServiceId() {
        return realmGet$serviceId();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getApp() {
        return realmGet$app();
    }

    public String getService() {
        return realmGet$service();
    }

    /**
     * Derives the font name from the raw icon string through IconTextView, whereas getIconName and
     * getIcon both return the raw string unchanged.
     */
    public String getFontName() {
        return IconTextView.getFontName(realmGet$icon());
    }

    public String getIconName() {
        return realmGet$icon();
    }

    public String getIcon() {
        return realmGet$icon();
    }

    public String getIconBackgroundColor() {
        return realmGet$iconBackgroundColor();
    }

    public String getXuClass() {
        return realmGet$xuClass();
    }

    public String getFscStatus() {
        return realmGet$fscStatus();
    }

    public FS_CODE_STATUS getFSCStatus() {
        // Only a null status maps to unknown. valueOf is case-sensitive, so text such as "Needed"
        // or an empty string throws IllegalArgumentException instead of falling back.
        return realmGet$fscStatus() != null ? FS_CODE_STATUS.valueOf(realmGet$fscStatus()) : FS_CODE_STATUS.unknown;
    }

    /**
     * The user preference wins over the service flag. When usecache is false, the result is
     * NO_CACHING even if PRELOAD_CONTENT is true. When usecache is unset it defaults to true; then
     * preload true gives CACHING_AND_SYNC, and preload false or missing gives
     * CACHING_WITHOUT_SYNC.
     */
    public EsqService.CachingStrategy getCachingStrategy(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        /* user decided not to cache anything */
        if (!prefs.getBoolean("usecache", true)) {
            return EsqService.CachingStrategy.NO_CACHING;
        }
        /* check whether it the service shall pre-load content, if yes, use pre-fetching */
        if (getPreloadContent()) {
            return EsqService.CachingStrategy.CACHING_AND_SYNC;
        }
        /* user does not wish to pre-fetch content */
        return EsqService.CachingStrategy.CACHING_WITHOUT_SYNC;
    }

    public boolean getPreloadContent() {
        // The null check avoids a NullPointerException from unboxing when PRELOAD_CONTENT was
        // absent; the same pattern turns the other missing Boolean elements into false.
        return realmGet$preloadContent() != null && realmGet$preloadContent();
    }

    public boolean shouldUpdateBoxlistInBackground() {
        return realmGet$updateBoxlistInBackground() != null && realmGet$updateBoxlistInBackground();
    }

    public boolean isNeedsLocation() {
        return realmGet$needsLocation() != null && realmGet$needsLocation();
    }

    public String getNotificationSingular() {
        return realmGet$notificationSingular();
    }

    public String getNotificationPlural() {
        return realmGet$notificationPlural();
    }

    public String getTileClosedStateText() {
        return realmGet$tileClosedStateText();
    }

    public String getTileOpenedStateText() {
        return realmGet$tileOpenedStateText();
    }

    public String getOpenTile() {
        return realmGet$openTile();
    }

    public boolean getPinned() {
        // A missing PINNED element reads as unpinned.
        return realmGet$pinned() != null && realmGet$pinned();
    }

    public WidgetData getWidgetData() {
        return realmGet$widgetData();
    }

    public String getWidgetType() {
        return realmGet$widgetType();
    }

    public boolean isWidget() {
        // True for any non-null widget attribute, including an empty one, because the value is not
        // compared against WidgetType.
        return realmGet$widgetType() != null ? true : false;
    }

    public String getIconColor() {
        return realmGet$iconColor();
    }

    public void setIconColor(String color) {
        realmSet$iconColor(color);
    }

    public void setWidgetData(WidgetData widgetData) {
        realmSet$widgetData(widgetData);
    }

    public void setWidgetType(String widgetType) {
        realmSet$widgetType(widgetType);
    }

    /**
     * Realm does not allow changing the primary key of a managed object, so the service ID has to
     * be set before the item is stored.
     */
    public void setServiceId(String serviceId) {
        realmSet$serviceId(serviceId);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public void setApp(String app) {
        realmSet$app(app);
    }

    public void setService(String service) {
        realmSet$service(service);
    }

    public void setIcon(String icon) {
        realmSet$icon(icon);
    }

    public void setIconBackgroundColor(String iconBackgroundColor) {
        realmSet$iconBackgroundColor(iconBackgroundColor);
    }

    public void setXuClass(String xuClass) {
        realmSet$xuClass(xuClass);
    }

    public void setFscStatus(String fscStatus) {
        realmSet$fscStatus(fscStatus);
    }

    /**
     * Accepts null, which getPreloadContent later reads as false, as does getCachingStrategy
     * through it.
     */
    public void setPreloadContent(Boolean preloadContent) {
        realmSet$preloadContent(preloadContent);
    }

    public void setShouldUpdateBoxlistInBackground(Boolean updateBoxlistInBackground) {
        realmSet$updateBoxlistInBackground(updateBoxlistInBackground);
    }

    public void setNeedsLocation(Boolean needsLocation) {
        realmSet$needsLocation(needsLocation);
    }

    public void setNotificationSingular(String notificationSingular) {
        realmSet$notificationSingular(notificationSingular);
    }

    public void setNotificationPlural(String notificationPlural) {
        realmSet$notificationPlural(notificationPlural);
    }

    public void setTileClosedStateText(String tileClosedStateText) {
        realmSet$tileClosedStateText(tileClosedStateText);
    }

    public void setTileOpenedStateText(String tileOpenedStateText) {
        realmSet$tileOpenedStateText(tileOpenedStateText);
    }

    public void setOpenTile(String openTile) {
        realmSet$openTile(openTile);
    }

    public void setPinned(Boolean pinned) {
        realmSet$pinned(pinned);
    }

    @Override
    public int getType() {
        return TYPE;
    }

    /**
     * These accessors read the plain fields of an unmanaged instance; on a managed object the
     * Realm proxy overrides them to read from the database, which is why every public getter calls
     * them instead of the fields.
     */
    @Override
    public String realmGet$app() {
        return app;
    }

    @Override
    public String realmGet$fscStatus() {
        return fscStatus;
    }

    @Override
    public String realmGet$icon() {
        return icon;
    }

    @Override
    public String realmGet$iconBackgroundColor() {
        return iconBackgroundColor;
    }

    @Override
    public String realmGet$iconColor() {
        return iconColor;
    }

    @Override
    public Boolean realmGet$needsLocation() {
        return needsLocation;
    }

    @Override
    public String realmGet$notificationPlural() {
        return notificationPlural;
    }

    @Override
    public String realmGet$notificationSingular() {
        return notificationSingular;
    }

    @Override
    public String realmGet$openTile() {
        return openTile;
    }

    @Override
    public Boolean realmGet$pinned() {
        return pinned;
    }

    @Override
    public Boolean realmGet$preloadContent() {
        return preloadContent;
    }

    @Override
    public String realmGet$service() {
        return service;
    }

    @Override
    public String realmGet$serviceId() {
        return serviceId;
    }

    @Override
    public String realmGet$tileClosedStateText() {
        return tileClosedStateText;
    }

    @Override
    public String realmGet$tileOpenedStateText() {
        return tileOpenedStateText;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public Boolean realmGet$updateBoxlistInBackground() {
        return updateBoxlistInBackground;
    }

    @Override
    public WidgetData realmGet$widgetData() {
        return widgetData;
    }

    @Override
    public String realmGet$widgetType() {
        return widgetType;
    }

    @Override
    public String realmGet$xuClass() {
        return xuClass;
    }

    /**
     * On a managed object the proxy overrides these setters so that they write to the database,
     * which Realm permits only inside a write transaction.
     */
    @Override
    public void realmSet$app(String app) {
        this.app = app;
    }

    @Override
    public void realmSet$fscStatus(String fscStatus) {
        this.fscStatus = fscStatus;
    }

    @Override
    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    @Override
    public void realmSet$iconBackgroundColor(String iconBackgroundColor) {
        this.iconBackgroundColor = iconBackgroundColor;
    }

    @Override
    public void realmSet$iconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    @Override
    public void realmSet$needsLocation(Boolean needsLocation) {
        this.needsLocation = needsLocation;
    }

    @Override
    public void realmSet$notificationPlural(String notificationPlural) {
        this.notificationPlural = notificationPlural;
    }

    @Override
    public void realmSet$notificationSingular(String notificationSingular) {
        this.notificationSingular = notificationSingular;
    }

    @Override
    public void realmSet$openTile(String openTile) {
        this.openTile = openTile;
    }

    @Override
    public void realmSet$pinned(Boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public void realmSet$preloadContent(Boolean preloadContent) {
        this.preloadContent = preloadContent;
    }

    @Override
    public void realmSet$service(String service) {
        this.service = service;
    }

    @Override
    public void realmSet$serviceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public void realmSet$tileClosedStateText(String tileClosedStateText) {
        this.tileClosedStateText = tileClosedStateText;
    }

    @Override
    public void realmSet$tileOpenedStateText(String tileOpenedStateText) {
        this.tileOpenedStateText = tileOpenedStateText;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$updateBoxlistInBackground(Boolean updateBoxlistInBackground) {
        this.updateBoxlistInBackground = updateBoxlistInBackground;
    }

    @Override
    public void realmSet$widgetData(WidgetData widgetData) {
        this.widgetData = widgetData;
    }

    @Override
    public void realmSet$widgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    @Override
    public void realmSet$xuClass(String xuClass) {
        this.xuClass = xuClass;
    }

    /**
     * FSCSTATUS text must match one of these names exactly, in lower case, for getFSCStatus to
     * parse it; unknown also stands in for a missing status.
     */
    public enum FS_CODE_STATUS {
        needed,
        requested,
        activated,
        unknown
    }

    public enum WidgetType {
        DEFAULT,
        HEAD,
        TILES
    }

}
