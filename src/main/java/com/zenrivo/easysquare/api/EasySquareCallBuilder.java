/*
 * Assembles the query parameters and header fields of one server request through chained setters,
 * then build() hands both maps to an EasySquareCall. The constructor always seeds the API version
 * and upper-cased language parameters, plus a fixed set of device, locale and timestamp headers;
 * later setters add entries to, or overwrite entries in, the same two maps. Both maps are
 * LinkedHashMaps, so entries keep the order of their first insertion, and putting a key again
 * replaces its value without moving it. Several values are read from the default shared
 * preferences through the application singleton, which must be initialised before a builder is
 * created.
 */
package com.zenrivo.easysquare.api;

import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenrivo.easysquare.BuildConfig;
import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.data.onboarding.Profile;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class EasySquareCallBuilder {

    /**
     * Query parameters, keyed by APIConstants.Parameter text or by literal names such as "q".
     * mHeaderFields likewise maps header names to values.
     */
    private LinkedHashMap<String, String> mGetParameter;
    private LinkedHashMap<String, String> mHeaderFields;

    public EasySquareCallBuilder() {
        initDefaultGetParameter();
        initDefaultHeaderFields();
    }

    private void initDefaultGetParameter() {
        if (mGetParameter == null) {
            mGetParameter = new LinkedHashMap<>();
        }
        // "API" is set to the fixed version "6.153", and "sap-language" to the upper-cased result
        // of getLanguageCode().
        mGetParameter.put(APIConstants.Parameter.API_VERSION.toString(), "6.153");
        mGetParameter.put(APIConstants.Parameter.LANGUAGE.toString(), getLanguageCode());
    }

    /**
     * Seeds seven headers in a fixed order. OPPC-ID is the only one that can be missing, which
     * happens when the system returns no Android ID. The UTC value records the time the builder
     * was constructed, not the time the request is sent.
     */
    private void initDefaultHeaderFields() {
        if (mHeaderFields == null) {
            mHeaderFields = new LinkedHashMap<>();
        }
        addUserAgent();
        addDeveloperHeader();
        addDeviceLocaleHeader();
        addAcceptLanguageHeader();
        addDeviceIdHeader();
        addDeviceTypeHeader();
        addUTCHeader();
    }

    /**
     * Hands the current query and header maps to a new EasySquareCall, so every setter meant for
     * this request belongs before this call.
     */
    public EasySquareCall build() {
        return new EasySquareCall(mGetParameter, mHeaderFields);
    }

    /**
     * Prefers the current account's language code. Otherwise it uses the device language if it
     * appears in BuildConfig.allowedLanguages (compared case-insensitively), and the first allowed
     * language if not. For example, with no account and allowed languages {"de","en"}, a French
     * device gives "DE" and an English device gives "EN". The list must have at least one entry,
     * and the result is always upper-cased.
     */
    public static String getLanguageCode(){
        ESQAccount currentAccount = ESQAccountManager.getInstance().getCurrentAccount();
        String languageCode;

        // get current account language code
        if (currentAccount != null && currentAccount.getLanguageCode() != null) {
            languageCode = currentAccount.getLanguageCode();
        } else {
            // default to the first allowed language
            languageCode = BuildConfig.allowedLanguages[0];

            // if device language is in allowed languages -> take it
            String deviceLanguage = Locale.getDefault().getLanguage();
            // When the device language already matches the first allowed language, the search is
            // skipped. Both branches then yield the device text, which differs from the list entry
            // at most in case before upper-casing.
            if (!deviceLanguage.equalsIgnoreCase(languageCode)) {
                boolean isDeviceLanguageAllowed = false;
                for (String allowedLanguage : BuildConfig.allowedLanguages) {
                    if (deviceLanguage.equalsIgnoreCase(allowedLanguage)) {
                        isDeviceLanguageAllowed = true;
                        break;
                    }
                }
                if (isDeviceLanguageAllowed) {
                    languageCode = deviceLanguage;
                }
            } else {
                languageCode = deviceLanguage;
            }
        }
        return languageCode.toUpperCase();
    }

    /**
     * Returns a fresh single-entry map holding the current epoch milliseconds, for callers that
     * need an up-to-date UTC header outside a builder.
     */
    public static Map<String, String> getUTCHeader(){
        Map<String, String> map = new HashMap<>();
        map.put("UTC", String.valueOf(System.currentTimeMillis()));
        return map;
    }

    /**
     * The account must not be null. A null username leaves the user parameter out rather than
     * sending it empty.
     */
    public EasySquareCallBuilder username(ESQAccount account) {
        if (account.getUsername() != null) {
            mGetParameter.put(APIConstants.Parameter.USERNAME.toString(), account.getUsername());
        }
        return this;
    }

    public EasySquareCallBuilder reason(String reason){
        mGetParameter.put(APIConstants.Parameter.REASON.toString(), reason);
        return this;
    }


    /**
     * Adds the token stored under the "FCM_TOKEN" preference, or adds nothing when no token has
     * been stored.
     */
    public EasySquareCallBuilder addFcmToken() {
        String fcmToken = PreferenceManager.getDefaultSharedPreferences(EasysquareApplication.getInstance()).getString("FCM_TOKEN", null);
        if (fcmToken != null) {
            mGetParameter.put(APIConstants.Parameter.FCM_TOKEN.toString(), fcmToken);
        }
        return this;
    }

    /**
     * Both CSRF methods write the same x-csrf-token header, so whichever runs last decides whether
     * the server gets "fetch" or the stored token.
     */
    public EasySquareCallBuilder addFetchCsrfTokenHeader(boolean fetchTokenRequired) {
        if (fetchTokenRequired) {
            mHeaderFields.put(APIConstants.Parameter.X_CSRF_TOKEN.toString(), APIConstants.Parameter.FETCH.toString());
        }
        return this;
    }

    public EasySquareCallBuilder addCsrfTokenHeader(boolean csrfTokenRequired) {
        if (csrfTokenRequired) {
            // Falls back to an empty string when no token is stored, so the header is still sent,
            // only empty.
            String csrfToken = PreferenceManager.getDefaultSharedPreferences(EasysquareApplication.getInstance()).getString(APIConstants.Parameter.X_CSRF_TOKEN.toString(), "");
            mHeaderFields.put(APIConstants.Parameter.X_CSRF_TOKEN.toString(), csrfToken);
        }
        return this;
    }

    public EasySquareCallBuilder command(APIConstants.Command command) {
        mGetParameter.put(APIConstants.Parameter.COMMAND.toString(), command.toString());
        return this;
    }

    public EasySquareCallBuilder resourceType(APIConstants.ResourceType resourceType) {
        mGetParameter.put(APIConstants.Parameter.RESOURCE_TYPE.toString(), resourceType.toString());
        return this;
    }

    /**
     * A null id is skipped, so any earlier value for the key stays in place. originalId,
     * previousId, action, codeActivation and the param methods follow the same rule.
     */
    public EasySquareCallBuilder resourceId(String resourceId) {
        if (resourceId != null) {
            mGetParameter.put(APIConstants.Parameter.ID.toString(), resourceId);
        }
        return this;
    }

    public EasySquareCallBuilder originalId(String originalId) {
        if (originalId != null) {
            mGetParameter.put(APIConstants.Parameter.ORIGINAL_ID.toString(), originalId);
        }
        return this;
    }

    public EasySquareCallBuilder previousId(String previousId) {
        if (previousId != null) {
            mGetParameter.put(APIConstants.Parameter.PREVIOUS_RESOURCE_ID.toString(), previousId);
        }
        return this;
    }

    public EasySquareCallBuilder action(String actionName) {
        if (actionName != null) {
            mGetParameter.put(APIConstants.Parameter.ACTION_NAME.toString(), actionName);
        }
        return this;
    }

    public EasySquareCallBuilder paramQ(String param) {
        if (param != null) {
            mGetParameter.put("q", param);
        }
        return this;
    }

    public EasySquareCallBuilder paramApplication(String param) {
        if (param != null) {
            mGetParameter.put("application", param);
        }
        return this;
    }

    public EasySquareCallBuilder paramType(String param) {
        if (param != null) {
            mGetParameter.put("type", param);
        }
        return this;
    }

    /**
     * Sets all four SSO parameters unconditionally, and the assertion type is always the same
     * fixed value.
     */
    public EasySquareCallBuilder paramForMsSSO(String clientId, String scope, String clientAssertion) {
        mGetParameter.put(APIConstants.Parameter.MS_CLIENT_ID.toString(), clientId);
        mGetParameter.put(APIConstants.Parameter.MS_SCOPE.toString(), scope);
        mGetParameter.put(APIConstants.Parameter.MS_CLIENT_ASSERTION_TYPE.toString(), "urn%3Aietf%3Aparams%3Aoauth%3Aclient-assertion-type%3Ajwt-bearer");
        mGetParameter.put(APIConstants.Parameter.MS_CLIENT_ASSERTION.toString(), clientAssertion);
        return this;
    }

    /**
     * Every field goes through addCallDataItemSafely, so null arguments become empty parameters
     * instead of being left out, and the request always carries all eleven keys.
     */
    public EasySquareCallBuilder requestFSC(String user, String title, String firstName, String lastName,
                                            String street, String houseNumber, String city,
                                            String postalCode, String telefonNumber, String birthDate, String xuClass) {

        addCallDataItemSafely(APIConstants.Parameter.USERNAME.toString(), user);
        addCallDataItemSafely(APIConstants.Parameter.PROFILE_TITLE.toString(), title);
        addCallDataItemSafely(APIConstants.Parameter.FSC_CODE_FIRST_NAME.toString(), firstName);
        addCallDataItemSafely(APIConstants.Parameter.FSC_CODE_LAST_NAME.toString(), lastName);
        addCallDataItemSafely(APIConstants.Parameter.PROFILE_STREET.toString(), street);
        addCallDataItemSafely(APIConstants.Parameter.FSC_CODE_HOUSE_NUMBER.toString(), houseNumber);
        addCallDataItemSafely(APIConstants.Parameter.FSC_CODE_POSTAL_CODE.toString(), postalCode);
        addCallDataItemSafely(APIConstants.Parameter.FSC_CODE_CITY.toString(), city);
        addCallDataItemSafely(APIConstants.Parameter.FSC_CODE_TELEFON.toString(), telefonNumber);
        addCallDataItemSafely(APIConstants.Parameter.PROFILE_BIRTHDATE.toString(), birthDate);
        addCallDataItemSafely(APIConstants.Parameter.XF_SERVICE.toString(), xuClass);

        return this;
    }

    public EasySquareCallBuilder requestVerificationMethods(String userName) {
        addCallDataItemSafely(APIConstants.Parameter.USERNAME.toString(), userName);
        return this;
    }

    public EasySquareCallBuilder fromTemplate(boolean fromTemplate) {
        // Sent as the text "true" or "false".
        mGetParameter.put(APIConstants.Parameter.FROM_TEMPLATE.toString(), Boolean.toString(fromTemplate));
        return this;
    }

    /**
     * Uses the PROFILE_* keys, which differ from the FSC_CODE_* keys in requestFSC for names,
     * house number, postal code, city and telephone. A title whose ordinal is 3 is sent as an
     * empty value, and any other title as its constant name. The birth date is left out entirely
     * when null or empty, while every other field is sent empty when null. profile.getTitle() must
     * not be null.
     */
    public EasySquareCallBuilder editProfile(Profile profile) {
        addCallDataItemSafely(APIConstants.Parameter.USERNAME.toString(), profile.getUsername());
        addCallDataItemSafely(APIConstants.Parameter.PROFILE_TITLE.toString(), profile.getTitle().ordinal() == 3 ? null : profile.getTitle().name());
        addCallDataItemSafely(APIConstants.Parameter.PROFILE_FIRST_NAME.toString(), profile.getFirstName());
        addCallDataItemSafely(APIConstants.Parameter.PROFILE_LAST_NAME.toString(), profile.getLastName());
        if(!TextUtils.isEmpty(profile.getBirthDate())){
            addCallDataItemSafely(APIConstants.Parameter.PROFILE_BIRTHDATE.toString(), profile.getBirthDate());
        }
        addCallDataItemSafely(APIConstants.Parameter.PROFILE_STREET.toString(), profile.getStreet());
        addCallDataItemSafely(APIConstants.Parameter.PROFILE_HOUSE_NUMBER.toString(), profile.getHouseNumber());
        addCallDataItemSafely(APIConstants.Parameter.PROFILE_CITY.toString(), profile.getCity());
        addCallDataItemSafely(APIConstants.Parameter.PROFILE_POST_CODE.toString(), profile.getZipCode());
        addCallDataItemSafely(APIConstants.Parameter.PROFILE_MAIL_NOTIF.toString(), profile.getMailNotification());
        addCallDataItemSafely(APIConstants.Parameter.PROFILE_TEL.toString(), profile.getPhoneNumber());
        addCallDataItemSafely(APIConstants.Parameter.PROFILE_EMAIL.toString(), profile.getEmail());
        return this;
    }

    public EasySquareCallBuilder codeActivation(String code) {
        if (code != null) {
            mGetParameter.put(APIConstants.Parameter.FS_CODE.toString(), code);
        }
        return this;
    }

    /**
     * An empty or null parameter name is ignored. A null value becomes "", which keeps the key in
     * the query string.
     */
    private void addCallDataItemSafely(String parameterName, String value) {
        if (!TextUtils.isEmpty(parameterName)) {
            mGetParameter.put(parameterName, value == null ? "" : value);
        }
    }

    /**
     * Replaces any header already stored under the same name, including the defaults seeded by the
     * constructor.
     */
    public EasySquareCallBuilder addHeaderField(APIConstants.Parameter name, String value) {
        mHeaderFields.put(name.toString(), value);
        return this;
    }

    private void addUserAgent() {
        mHeaderFields.put("User-Agent", "easysquare/android");
    }

    private void addDeveloperHeader() {
        // Encodes the first-start flag as an eight-digit hex code. A missing or true
        // "is_first_start" gives "0x00000001", and false gives "0x00000000".
        String devCode = String.format("0x%08X", PreferenceManager.getDefaultSharedPreferences(EasysquareApplication.getInstance().getApplicationContext()).getBoolean("is_first_start", true) ? 1 : 0);
        mHeaderFields.put("Dev-Code", devCode);
    }

    private void addDeviceIdHeader() {
        String androidId = Settings.Secure.getString(EasysquareApplication.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            mHeaderFields.put("OPPC-ID", androidId);
        }
    }

    private void addDeviceTypeHeader() {
        mHeaderFields.put("Device-Type", Build.DEVICE);
    }

    private void addDeviceLocaleHeader() {
        // Device-Locale carries the language upper-cased (for example "de" becomes "DE"), while
        // Accept-Language below sends it exactly as Locale returns it.
        mHeaderFields.put("Device-Locale", Locale.getDefault().getLanguage().toUpperCase());
    }

    private void addAcceptLanguageHeader() {
        mHeaderFields.put("Accept-Language", Locale.getDefault().getLanguage());
    }

    private void addUTCHeader() {
        mHeaderFields.put("UTC", String.valueOf(System.currentTimeMillis()));
    }
}
