/*
 * Holds the shared vocabulary for talking to the server: path segments joined onto a server URL,
 * XML namespace names for forms, and enums whose toString gives the exact text the server expects
 * for commands, resource types, and query or header names. EasySquareCallBuilder uses the
 * Parameter, Command and ResourceType texts as map keys and values. currentEasysquareServerUrl
 * picks the base URL that calls go to, preferring a server stored by the user over the built-in
 * one.
 */
package com.zenrivo.easysquare.api;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.data.forms.AttachedFile;

import java.util.Locale;

public class APIConstants
{

    public static String API5_REQUEST = "/api5";
    /**
     * Urls path
     */
    public static String TERMS_PATH_SEGMENT = "/terms";
    public static String AUTHENTICATE_PATH_SEGMENT = "/authenticate";
    public static String ACTIVATE_FSC_PATH_SEGMENT = "/activatefsc";
    public static String REQUEST_FSC_PATH_SEGMENT = "/requestfsc";
    public static String EDIT_PROFILE_PATH_SEGMENT = "/editprofile";
    public static String SERVICES_PATH_SEGMENT = "/services";
    public static String BRAND_SETTINGS_URL = "/brandparameter";
    public static String ENDPOINT_DEEPQUERY = "/deepquery";
    public static String GET_PROFILE = "/getprofile";
    /**
     * This is the only segment with a format placeholder. For example, String.format(SEARCH,
     * "abc") yields "/search?q=abc".
     */
    public static String SEARCH = "/search?q=%s";
    public static String GET_PASSWORD_POLICY = "/passwordpolicy";
    public static String LOG_OFF_PATH_SEGMENT = "/logoff";
    public static String FORGOT_PASSWORD_PATH_SEGMENT = "/forgotpassword";
    public static String REGISTER_PATH_SEGMENT = "/register";
    public static String SET_PASSWORD_PATH_SEGMENT = "/setpassword";
    public static String DELETE_PROFILE_PATH_SEGMENT = "/deleteprofile";
    public static String VERIFICATION_METHODS_PATH_SEGMENT = "/verificationMethods";
    public static String VERIFICATION_VERIFY_CODE_PATH_SEGMENT = "/verifyCode";
    public static String VERIFICATION_REQUEST_PATH_SEGMENT = "/requestVerification";
    public static String NOTIFICATIONS_PATH_SEGMENT = "/notifications";


    static public final String META_NAMESPACE_PREFIX = "meta";

    static public final String META_NAMESPACE_REFERENCE = "http://www.zenrivo.com/OPPC/XMLFormsMetaData";
    static public final String DEFAULT_NAMESPACE_REFERENCE = "http://www.zenrivo.com/OPPC/XMLForms";

    static public final String ANDROIDINTERNAL_NAMESPACE_PREFIX = "android_internal";
    /**
     * These qualified names join ANDROIDINTERNAL_NAMESPACE_PREFIX and a local name with a colon,
     * in the usual prefix:name form of XML qualified names.
     */
    static public final String FORMHEAD_NAMESPACE_ATTRIBUTES = "android_internal:formhead_attr";
    static public final String FORMHEAD_NAMESPACE_NAME = "android_internal:formhead_name";
    static public final String ANDROIDINTERNAL_META_ATTRIBUTE = "meta";

    /**
     * Values of the command query parameter. toString returns the lowercase wire text, so SAVE is
     * sent as "save".
     */
    public enum Command
    {
        BOXLIST("boxlist"),
        GET("get"),
        ACTION("action"),
        SAVE("save");

        private final String text;

        Command(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Resource kinds exchanged with the server. NOT_SUPPORTED is the fallback that both lookups
     * return when nothing matches.
     */
    public enum ResourceType
    {
        NOT_SUPPORTED( "NotSupported" ),
        FORM( "Form" ),
        IMAGE( "Image" ),
        AUDIO( "Audio" ),
        CHOICE( "Choice" ),
        PDF("Pdf"),
        LOG("Log");

        private final String text;

        ResourceType(final String text) {
            this.text = text;
        }

        /**
         * Does a linear, case-insensitive match against the wire text. "pdf" and "PDF" both give
         * PDF, while unknown text or null gives NOT_SUPPORTED, because equalsIgnoreCase(null) is
         * false.
         */
        static public ResourceType fromString(String resourceType ){
            for ( ResourceType one : ResourceType.values() ){
                if ( one.text.equalsIgnoreCase( resourceType ) ){
                    return one;
                }
            }
            return NOT_SUPPORTED;
        }

        /**
         * Maps PDF to PDF and the three image types (JPEG, JPG, PNG) to IMAGE. Every other MIME
         * type gives NOT_SUPPORTED, and a null argument throws NullPointerException from the enum
         * switch.
         */
        static public ResourceType fromMimeType(AttachedFile.MimeType mimeType) {
            switch (mimeType){
                case MIME_TYPE_PDF:
                    return PDF;
                case MIME_TYPE_JPEG:
                case MIME_TYPE_JPG:
                case MIME_TYPE_PNG:
                    return IMAGE;
            }
            return NOT_SUPPORTED;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Names of query parameters and header fields. toString gives the exact key placed in the
     * builder's maps, so renaming a constant changes nothing on the wire, but changing its text
     * changes what the server receives.
     */
    public enum Parameter{
        USERNAME( "user" ),
        PASSWORD( "password" ),
        LANGUAGE( "sap-language" ),
        COMMAND( "command" ),
        RESOURCE_TYPE( "resourceType" ),
        FROM_TEMPLATE( "fromTemplate" ),
        ID( "id" ),
        ORIGINAL_ID( "originalId" ),
        PREVIOUS_RESOURCE_ID( "previousResourceId" ),
        ACTION_NAME(  "name" ),
        API_VERSION( "API" ),
        OLD_PASSWORD("oldpassword"),
        NEW_PASSWORD("newpassword"),
        OLD_MAIL("oldemail"),
        REG_ID("regid"),
        PROFILE_TITLE("titletx"),
        FSC_CODE_FIRST_NAME("name_first"),
        FSC_CODE_LAST_NAME("name_last"),
        PROFILE_STREET("street"),
        FSC_CODE_HOUSE_NUMBER("house_num1"),
        FSC_CODE_POSTAL_CODE("post_code1"),
        FSC_CODE_CITY("city1"),
        FSC_CODE_TELEFON("tefl1"),
        PROFILE_BIRTHDATE("birthdt"),
        XF_SERVICE("xfservice"),
        FS_CODE("fscode"),
        PROFILE_FIRST_NAME("firstname"),
        PROFILE_LAST_NAME("lastname"),
        PROFILE_HOUSE_NUMBER("house_num"),
        PROFILE_POST_CODE("post_code"),
        PROFILE_CITY("city"),
        PROFILE_TEL("tel"),
        PROFILE_MAIL_NOTIF("mail_notif"),
        PROFILE_EMAIL("email"),
        REASON("reason"),
        FCM_TOKEN("fcmToken"),
        MAX_AGE("max-age=0"),
        GEO_POSITION("Geo-Position"),
        MS_CLIENT_ID("client_id"),
        MS_SCOPE("scope"),
        MS_CLIENT_ASSERTION_TYPE("client_assertion_type"),
        MS_CLIENT_ASSERTION("client_assertion"),
        X_CSRF_TOKEN("x-csrf-token"),
        FETCH("fetch");

        private final String text;

        Parameter(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Treats the inclusive range 200 to 210 as success. For example, 200 and 204 pass, while 199,
     * 211, redirects and errors do not.
     */
    public static boolean isResponseCodeOk(int responseCode) {
        return responseCode >= 200 && responseCode<=210;
    }

    public static String CHANGE_RESPONSE_CODE_FROM_500_TO_401 = "change statusCode 500 to 401";
    private static final String EASYSQUARE_BASE_URL_WITH_ALIAS = String.format(Locale.US, "%s://%s/%s", "https", "server.app.example", "professional"); //Easysquare base url
    public static final String EASYSQUARE_BASE_URL = String.format(Locale.US, "%s://%s", "https", "server.app.example"); //Easysquare base url
    /**
     * Built once at class load from the scheme, host and alias segment, with "api5" appended.
     * Because the field is not final it can be reassigned, and currentEasysquareServerUrl returns
     * whatever value it holds at that moment.
     */
    public static String EASYSQUARE_SERVER_URL = String.format(Locale.US, "%s/%s", EASYSQUARE_BASE_URL_WITH_ALIAS, "api5");
    public static final String ENDPOINT_BACKJUMP = "backjump";
    public static final String ENDPOINT_DEEPJUMP = "deepjump";


    // A user-configured server overrides the default server url
    public static String currentEasysquareServerUrl(){
        // Reads the "userserver" preference on every call, and a missing or empty value falls back
        // to EASYSQUARE_SERVER_URL. The application instance must already exist, since its base
        // context supplies the preferences.
        final String url = PreferenceManager.getDefaultSharedPreferences(EasysquareApplication.getInstance().getBaseContext()).getString("userserver", null);
        if (!TextUtils.isEmpty(url)){
            return url;
        }
        return EASYSQUARE_SERVER_URL;
    }
}
