/*
 * Holds app-wide constants: preference keys, intent extra keys, box script element ids, request
 * codes, folder and file names, URL schemes, layout widths and sentinel values, plus a mutable
 * testing flag. Two nested enums map each constant to a fixed lower-case text through toString.
 * The two favourite icon strings are looked up from app resources when the class is initialized,
 * so the first access to any static member needs EasysquareApplication.getInstance() to return a
 * live instance. The other constants are compile-time literals, and getMaxDaysToKeepSerialRequest
 * returns a fixed value.
 */
package com.zenrivo.easysquare.util;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.R;

import java.io.File;

public class AppConstants {
    public static final String PREFERENCES_CURRENT_ACCOUNT = "currentAccount";

    public static final String MS_BASE_AUTHORITY_URL = "https://login.microsoftonline.com/";

    // flag for testing
    private static boolean isTesting = false;
    /**
     * A hard-coded development server base URL ending in a slash, so a path can be appended
     * directly.
     */
    public static final String DEFAULT_SERVER = "http://192.168.0.140:8191/";

    public final static String INFINITE_CAROUSEL_TOTAL_NUMBER_OF_PAGES = "_totalNumberOfPages";
    public final static String INFINITE_CAROUSEL_ACTUALE_PAGE = "_actualPage";
    public final static String INFINITE_CAROUSEL_IS_AUTO_PLAY = "_isAutoPlay";
    public final static String SHARED_PREFERENCES_NAME_INFINITE_CAROUSEL = "_infiniteCarousel";
    public final static int INFINITE_CAROUSEL_MINIMUM_INTERVAL_VALUE = 1500;

    /**
     * Getter and setter share one static flag that starts false and stays set for the whole
     * process until it is changed again.
     */
    public static boolean isIsTesting() {
        return isTesting;
    }

    public static void setIsTesting(boolean isTesting) {
        AppConstants.isTesting = isTesting;
    }

    public static final String EXTERNAL_URL_SCHEME = "http";

    public static final String ACTION_SCHEME = "action";
    public static final String ACTION_QUERY_TOAST = "toast";
    public static final String ACTION_QUERY_COPY = "copy";
    public static final String ACTION_COPY_TO_CLIPBOARD = "copytoclipboard";
    /**
     * Ends with "id=", so a package name appended to it completes the query.
     */
    public static final String PLAY_STORE_APP_URI = "https://play.google.com/store/apps/details?id=";
    public static final String PLAY_STORE_APP_PACKAGE = "com.android.vending";

    public static final String EXTERNAL_APP_GOOGLE_MAPS_ID = "comgooglemaps";
    public static final String EXTERNAL_APP_GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps";
    public static final String EXTERNAL_APP_GOOGLE_MAPS_ACTIVITY = "com.google.android.maps.MapsActivity";


    /*
    Box Scripting Attributes and Values
     */
    public static final String SCRIPT_VERSION = "1.0";
    /**
     * Each script id is an exact string that gets compared, so renaming one changes which elements
     * it refers to.
     */
    public static final String SCRIPT_ID_SHEET = "OPSheet";
    public static final String SCRIPT_ID_CHOICE = "OPChoice";
    public static final String SCRIPT_ID_IMAGE = "OPImage";

    public static final String SCRIPT_ID_DATE_FIELD = "OPDateField";
    public static final String SCRIPT_ID_CHOICE_FIELD = "OPChoiceField";
    public static final String SCRIPT_ID_TEXT_FIELD = "OPTextField";
    public static final String SCRIPT_ID_NOTE_FIELD = "OPNoteField";
    public static final String SCRIPT_ID_IMAGE_FIELD = "OPImageField";
    public static final String SCRIPT_ID_CONTACT_FIELD = "OPContactField";
    public static final String SCRIPT_ID_CHECKBOX_FIELD = "OPCheckboxField";
    public static final String SCRIPT_ID_PDF_FIELD = "OPPDFField";
    public static final String SCRIPT_ID_NUMBER_FIELD = "OPNumberField";
    public static final String SCRIPT_ID_SEPARATOR_FIELD = "OPSeparatorField";
    public static final String SCRIPT_ID_ATTACHMENT_FIELD = "OPAttachmentField";
    public static final String SCRIPT_ID_BUTTON_FIELD = "OPButtonField";
    public static final String SCRIPT_ID_AUDIO_FIELD = "OPAudioField";
    public static final String SCRIPT_ID_SIGNATURE_FIELD = "OPSignatureField";
    public static final String SCRIPT_ID_GALLERY_FIELD = "OPGalleryField";

    public static final String SCRIPT_ID_SECTION = "OPSection";
    public static final String SCRIPT_ID_PROGRESS_FIELD = "OPProgressField";

    /**
     * The id used for elements that have no specific script id.
     */
    public static final String SCRIPT_ID_DEFAULT = "UnKnownField";

    /*
     Request codes
     */
    public static final int CAMERA_REQUEST_CODE = 700;
    /**
     * The five request codes are all different values, so the request that a returned code belongs
     * to can be told apart.
     */
    public static final int RECORD_AUDIO_REQUEST_CODE = 701;
    public static final int ACCESS_FINE_LOCATION = 702;
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 777;
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 9876;

    /*
    Durations
     */
    public static final long DELAY_TIME = 150L;

    /*
    Queries
     */
    public static final String OPPC_SCHEME = "oppc";
    /**
     * The favourite, unfavourite and read-confirm values start with "$BS_" and are exact action
     * strings.
     */
    public static final String FAVOURITE_ACTION = "$BS_MARKQUICK";
    public static final String UNFAVOURITE_ACTION = "$BS_UNMARKQUICK";
    /**
     * Evaluated during class initialization, which reads string resources through the application
     * instance.
     */
    public static final String FAVOURITE_ICON_EMPTY = EasysquareApplication.getInstance().getString(R.string.unQuickMarkedIcon);
    public static final String FAVOURITE_ICON_FILLED = EasysquareApplication.getInstance().getString(R.string.quickMarkedIcon);

    public static final String READCONFIRM_ACTION = "$BS_READCONFIRMED";
    /**
     * Ends with "q=", so the query text is appended directly; for example "/deepquery?q=" plus
     * "abc" gives "/deepquery?q=abc".
     */
    public static final String DEEP_QUERY_FORMAT = "/deepquery?q=";
    /**
     * The alpha values 0.5 and 1.0 lie within the 0 to 1 range of view alpha.
     */
    public static final float BUTTON_ALPHA_DISABLED = (float) 0.5;
    public static final float BUTTON_ALPHA_ENABLED = (float) 1.0;
    public static final String BOX_ID_ESQ_MESSAGES = "ESQ_MESSAGES";
    /**
     * A prefix, so a form id starting with "dummy_" can be told apart by a prefix check.
     */
    public static final String DUMMY_FORM = "dummy_";
    /*
    Files & Folders
     */
    public static final String DIRECTORY_CACHEDIR = File.separator + "easysquare";
    public static final String DIRECTORY_EXTERNALDIR = File.separator + "tmpgallery";
    public static final String DIRECTORY_EXTERNALDIR_PDFIMG = File.separator + "pdfimg";
    public static final String DIRECTORY_EXTERNALDIR_TEMPPDF = File.separator + "temppdf";
    public static final String DIRECTORY_EXTERNALDIR_PDF = File.separator + "pdf";
    public static final String FILENAME_PDF_IMPRINT = File.separator + "pdfImprint.pdf";

    /*
    Types
     */
    public static final int FORM_WIDTH_LIMITED = 1096;
    public static final int FORM_WIDTH_FULL = 2048;

    /**
     * Each constant carries a lower-case text, for example ALL.toString() gives "all", so toString
     * can be used directly as the string value.
     */
    public enum ChoiceFieldIsSelectAndIsSelectedAll {
        ID("id"),
        TITLE("title"),
        SUBTITLE("subtitle"),
        ALL("all"),
        SINGLE("single");

        private final String text;

        ChoiceFieldIsSelectAndIsSelectedAll(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            // Lower-casing changes nothing for the current texts, which are already lower case.
            return text.toLowerCase();
        }
    }

    /**
     * Same pattern as the enum above: NORMAL.toString() gives "normal".
     */
    public enum ServiceTileHeight {
        NORMAL("normal"),
        SMALL("small");

        private final String text;

        ServiceTileHeight(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text.toLowerCase();
        }
    }

    /**
     * A String.format pattern joining a path and an index; String.format("%s/%d", "/0", 3) gives
     * "/0/3", starting from the layer-zero id below.
     */
    public static final String EDIT_SCRIPT_PATH_FORMAT = "%s/%d";
    public static final String EDIT_SCRIPT_LAYER0_PATH_ID = "/0";

    /**
     * Two int sentinels: UNDEFINED is -1, and ELEMENT_NOT_FOUND is Integer.MIN_VALUE, so the two
     * never collide with each other or with any non-negative index.
     */
    public static final int UNDEFINED = -1;
    public static final int ELEMENT_NOT_FOUND = Integer.MIN_VALUE;
    /**
     * The string form of UNDEFINED, for places that carry ids as text.
     */
    public static final String UNDEFINED_STRING = "-1";

    /**
     * The extra keys are short, fixed strings; the key used to put an extra must match the key
     * used to read it.
     */
    public static final String EXTRA_SERVICE_ID = "s_id";

    public static final String EXTRA_IMAGE_POSITION = "image";
    public static final String EXTRA_SERVICE_UPDATE = "s_update";
    public static final String EXTRA_SESSION_ID = "session_id";
    public static final String EXTRA_BOX_ID = "b_id";
    public static final String EXTRA_BOX_FULL_SCREEN = "b_fs";
    public static final String EXTRA_FORM_ID = "f_id";
    public static final String EXTRA_PREVIOUS_FORM_ID = "previousFormId";
    public static final String EXTRA_RESOURCE_PATH = "r_path";
    public static final String EXTRA_RESOURCE_NAME = "r_name";
    public static final String EXTRA_USER_FSC_NEEDED = "fsc_stt";
    public static final String EXTRA_SHOW_USER_FSC_FIRST = "fsc_fst";
    public static final String EXTRA_FORM_SUMMARY_STATE = "form_summary_state";
    public static final String EXTRA_TOOLBAR_TITLE = "t_title";
    public static final String EXTRA_FSC_XUCLASS = "fsc_xcs";
    public static final String EXTRA_FSC_COUNTRIES = "fsc_countries";
    public static final String EXTRA_FSC_LETTER = "fsc_letter";
    public static final String EXTRA_FSC_SMS = "fsc_sms";
    public static final String EXTRA_FSC_MAIL = "fsc_mail";
    public static final String EXTRA_FSC_METHOD = "fsc_method";
    /**
     * A minimum length of ten characters.
     */
    public static final int FS_CODE_MIN_LENGTH = 10;

    public static final String EXTRA_SHOW_MAP = "m_show";
    public static final String EXTRA_LAT = "lat";
    public static final String EXTRA_LON = "lon";

    public static final String EXTRA_PDF_PAGE = "p_page";

    public static final String EXTRA_VERIFY_SERVERURL = "v_serverurl";
    public static final String EXTRA_VERIFY_USER = "v_username";
    public static final String EXTRA_VERIFY_REGID = "v_regid";
    public static final String EXTRA_VERIFY_SHOWOLD = "v_showold";

    public static final String EXTRA_IS_FILTER_FORM = "is_filter";

    public static final String EXTRA_UUID = "fieldUUID";

    public static final String EXTRA_CONFIRMATION_TITLE = "c_ttl";
    public static final String EXTRA_CONFIRMATION_TEXT = "c_txt";
    public static final String EXTRA_CONFIRMATION_ICON = "c_icn";

    /**
     * Two values one setting can take: "always", or "notForSheet".
     */
    public static final String CONSIDERFILLEDOUT_ALWAYS = "always";
    public static final String CONSIDERFILLEDOUT_NOTFORSHEET = "notForSheet";

    /**
     * The save and send form action names, both starting with "cmd".
     */
    public static final String FORM_ACTION_SAVE = "cmdsave";
    public static final String FORM_ACTION_SEND = "cmdsend";

    public static final String PDF_EXTRA_NEEDS_PDFDL="extra_need_pdf_download";
    public static final String PDF_EXTRA_IS_IMPRESSUM="extra_pdf_impressum";

    /**
     * A single character written as a Unicode escape.
     */
    public static final String SEPARATOR_ATTRIBUTES = "\u2665";

    public static final String SYNCADAPTER_ACCOUNTUSERNAME = "accountusername";

    /**
     * Stored already percent-encoded, so it is placed into request text as is, without further
     * encoding.
     */
    public static final String AZURE_SCOPE = "%2FPROREX%2FOAUTH_SCOPE_LOGIN";

    public static final String MS_CLIENT_ASSERTION_TYPE = "urn%3Aietf%3Aparams%3Aoauth%3Aclient-assertion-type%3Ajwt-bearer";

    public static final String PREFERENCES_USERSERVER = "userserver";

    public static final String PREFERENCES_USECACHE = "usecache";

    public static final String CHANNEL_ID = "channel_id";
    public static final String CHANNEL_NAME = "channel_name";

    public static final String PREFERENCES_FCM_TOKEN = "FCM_TOKEN";

    /**
     * A fixed placeholder form id, written as its own name.
     */
    public static final String FORM_ID_FOR_EMPTY_BOX = "FORM_ID_FOR_EMPTY_BOX";

    public static final String EXTRA_DATETAG = "datetag";

    public static final String LOAD_BOX_WHEN_COME_FROM_SERVICE_ITEM = "loadBoxWhenComeFromServiceItem";

    public static final String PREFERENCES_IMPRINT = "PrefImprint";
    public static final String IS_FIRST_START = "is_first_start";

    public static final String SHOW_TEST_LABEL = "showTestLabel";
    public static final String URI_KEY = "link";

    /**
     * Returns a constant 7; being a method rather than a field, it is read at each call instead of
     * being inlined at compile time.
     */
    public static int getMaxDaysToKeepSerialRequest() {
        return 7;
    }

    /**
     * A single fixed notification id, so a later notification posted with the same id replaces the
     * earlier one.
     */
    public static final int CONSTANT_NOTIFICATION_ID = 424242;

}
