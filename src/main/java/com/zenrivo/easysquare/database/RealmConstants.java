/*
 * Collects the short names of stored Realm classes and tables, the primary-key field name and a
 * version number, so model annotations and queries share one value.
 */
package com.zenrivo.easysquare.database;

public class RealmConstants {

    public static final double VERSION = 1.0;
    public static final String REALM_DATA_SERVICEITEM = "SI";
    public static final String REALM_DATA_SERVICELISTDATA = "SLD";
    public static final String REALM_DATA_BOXLISTDATA = "BLD";
    public static final String REALM_DATA_FORMDATA = "FD";

    public static final String REALM_DATA_SERVICEFOLDER = "SF";
    public static final String REALM_DATA_READFORMSDATA = "RFD";
    public static final String REALM_DATA_SERVICELISTHEAD = "SLH";
    public static final String REALM_DATA_CAROUSEL = "CD";
    public static final String REALM_PRIMARY_KEY = "key";
    public static final String REALM_DATA_CAROUSELIMAGE = "CDI";
    public static final String REALM_DATA_CAROUSELIMAGEENTRY = "CIE";
    public static final String REALM_DATA_WIDGET = "W";
    public static final String REALM_DATA_WIDGETICON = "WI";
    public static final String REALM_DATA_WIDGETTILE = "WT";
    public static final String REALM_DATA_WIDGETTILES = "WTS";

    /**
     * BrandSettingsDao and its implementation write the table name BS as a literal in their SQL,
     * so changing this value needs those strings changed too.
     */
    public static final String REALM_DATA_BRAND_SETTINGS = "BS";
    public static final String REALM_ISREAD = "isRead";
    public static final String REALM_DATA_CUSTOM_URL = "CURL";

}
