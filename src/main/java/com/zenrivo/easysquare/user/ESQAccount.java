/*
 * Wraps one Android AccountManager account of a fixed type. The password and several string values
 * (client, registration id, language, full name, server URL) are stored in the account manager.
 * The flags, the profile, the services list and the cached base URL live only in this object. The
 * constructor registers the account with a lowercased name. Server URL lookups prefer the
 * "userserver" preference over the stored SERVER_URL, and three methods derive variants from it:
 * scheme, host and port; that plus the first path segment; and that plus "/api5" and the
 * notifications segment.
 */
package com.zenrivo.easysquare.user;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.data.onboarding.Profile;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A user account stored in the Android AccountManager
 */
public class ESQAccount {

    /**
     * Keys under which string values are stored as account user data.
     */
    private static final String REG_ID = "REG_ID";
    private static final String CLIENT = "CLIENT";
    private static final String LANGUAGE_CODE = "LANGUAGE_CODE";
    private static final String SERVER_URL = "SERVER_URL";
    private static final String FULL_NAME = "FULL_NAME";
    /**
     * One AccountManager shared by all instances, obtained from the application instance when the
     * class is initialised.
     */
    private static final AccountManager accountManager = AccountManager.get(EasysquareApplication.getInstance());

    private final Account account;

    /**
     * Created lazily by getEsqServices, which hands out this same mutable list, so callers fill it
     * in place.
     */
    private List<EsqService> esqServices;
    // Cached base server url
    private String baseUrl;
    private boolean forcedPassword = false;  // Indicates that user is logged in for forcedPassword
    private boolean verification = false;   // Indicates that user is in verification mode
    private boolean mustChangePassword;
    private Profile profile;
    private boolean isFscActivationSucceeded; // Indicates the user activated the FSC successfully
    private String fscActivatedServiceId; // Holds the service id that is activated via FSC

    public ESQAccount(String accountId, String authenticationServerUrl) {
        // Lowercasing the name makes ids that differ only in case map to the same account.
        account = new Account(accountId.toLowerCase(), "com.easysquare.live.professional");
        Bundle userData = null;
        // SERVER_URL is stored only when a URL is given; with null, no user data is passed at
        // creation.
        if (authenticationServerUrl != null) {
            userData = new Bundle();
            userData.putString(SERVER_URL, authenticationServerUrl);
        }
        // If an account with this name and type already exists, the call adds nothing and the
        // values already stored for it remain readable through this object.
        accountManager.addAccountExplicitly(account, null, userData);
        verification = false;
        isFscActivationSucceeded = false;
        fscActivatedServiceId = null;
    }

    static ESQAccount fromAccountID(String accountId) {
        // Uses whatever server URL is current at the moment of creation.
        return new ESQAccount(accountId, APIConstants.currentEasysquareServerUrl());
    }

    public boolean isFscActivationSucceeded() {
        return isFscActivationSucceeded;
    }

    public void setFscActivationSucceeded(boolean fscActivationSucceeded) {
        isFscActivationSucceeded = fscActivationSucceeded;
    }

    public String getFscActivatedServiceId() {
        return fscActivatedServiceId;
    }

    public void setFscActivatedServiceId(String fscActivatedServiceId) {
        this.fscActivatedServiceId = fscActivatedServiceId;
    }

    public String getUsername() {
        return account.name;
    }

    public void setPassword(String onlinePassword) {
        accountManager.setPassword(account, onlinePassword);
    }

    public String getClient() {
        return accountManager.getUserData(account, CLIENT);
    }

    public void setClient(String client) {
        accountManager.setUserData(account, CLIENT, client);
    }

    public String getAccountId() {
        return account.name;
    }

    public void setForcedPassword(boolean forcedPassword) {
        this.forcedPassword = forcedPassword;
    }

    public boolean getForcedPassword() {
        return forcedPassword;
    }

    public void setVerification(boolean verification) {
        this.verification = verification;
    }

    public boolean getVerification() {
        return verification;
    }

    /**
     * Return the url for authentication for those accounts that have authentication URL
     *
     * @return String
     */
    public String getAuthenticationServerUrl() {
        // A non-empty "userserver" preference wins over the account's stored URL; when it is
        // missing or empty, the stored value is returned, which may be null.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(EasysquareApplication.getInstance().getBaseContext());
        String userServer = pref.getString("userserver", null);
        if (!TextUtils.isEmpty(userServer)) {
            return userServer;
        } else {
            return accountManager.getUserData(account, SERVER_URL);
        }
    }

    /**
     * Return the base server url for app, without any alias
     *
     * @return String
     */

    public String getBaseServerUrl() {
        // Computed on the first call only, so later changes to the preference or stored URL do not
        // alter the result.
        if (baseUrl == null) {
            final String authenticationServerUrl = this.getAuthenticationServerUrl();
            Uri authenticationServerUri = Uri.parse(authenticationServerUrl);
            String authenticationServerUrlExceptAlias = authenticationServerUri.getScheme() + "://" + authenticationServerUri.getHost();

            if (authenticationServerUri.getPort() != -1) {
                authenticationServerUrlExceptAlias = authenticationServerUrlExceptAlias + ":" + Uri.parse(authenticationServerUrl).getPort();
            }

            baseUrl = authenticationServerUrlExceptAlias;
        }

        return baseUrl;
    }

    /**
     * Return the base server url with alias for app. If account has alias http://host.example/a/b/api
     * contains ex.a: http://host.example/a, but not ex.b: http://host.example/a/b
     *
     * @return String
     */

    public String getBaseServerUrlWithAlias() {
        // Not cached: the cache field holds the url without alias of getBaseServerUrl.
        final String authenticationServerUrl = this.getAuthenticationServerUrl();
        Uri authenticationServerUri = Uri.parse(authenticationServerUrl);
        String authenticationServerUrlExceptAlias = authenticationServerUri.getScheme() + "://" + authenticationServerUri.getHost();

        if (authenticationServerUri.getPort() != -1) {
            authenticationServerUrlExceptAlias = authenticationServerUrlExceptAlias + ":" + Uri.parse(authenticationServerUrl).getPort();
        }

        if (authenticationServerUri.getPathSegments().size() > 0) {
            authenticationServerUrlExceptAlias = authenticationServerUrlExceptAlias + "/" + authenticationServerUri.getPathSegments().get(0);
        }

        return authenticationServerUrlExceptAlias;
    }

    /**
     * Return the base server url with alias for app. If account has alias, "http://host.example/a/b/api",
     * contains alias: http://host.example/a, not ex.b: http://host.example/a/b
     * and concat /api5 and NOTIFICATIONS_PATH_SEGMENT
     *
     * @return String
     */
    public String getBaseServerUrlWithAliasForNotificationsRequest() {

        final String authenticationServerUrl = this.getAuthenticationServerUrl();
        Uri authenticationServerUri = Uri.parse(authenticationServerUrl);
        String authenticationServerUrlExceptAlias = authenticationServerUri.getScheme() +
                "://" +
                authenticationServerUri.getHost();

        if (authenticationServerUri.getPort() != -1) {
            authenticationServerUrlExceptAlias = authenticationServerUrlExceptAlias + ":" +
                    Uri.parse(authenticationServerUrl).getPort();
        }

        if (authenticationServerUri.getPathSegments().size() > 0) {
            authenticationServerUrlExceptAlias = authenticationServerUrlExceptAlias +
                    "/" +
                    authenticationServerUri.getPathSegments().get(0);
        }

        return authenticationServerUrlExceptAlias +
                "/api5" +
                APIConstants.NOTIFICATIONS_PATH_SEGMENT;
    }

    public String getOnlinePassword() {
        return accountManager.getPassword(account);
    }

    public boolean isPasswordValid(String password) {
        // Compares against the password stored in the account manager; if none is stored, the
        // result is false.
        return password.equals(accountManager.getPassword(account));
    }

    public String getRegId() {
        return accountManager.getUserData(account, REG_ID);
    }

    public void setRegId(String regId) {
        accountManager.setUserData(account, REG_ID, regId);
    }

    public List<EsqService> getEsqServices() {
        if (esqServices == null)
            esqServices = new ArrayList<>();
        return esqServices;
    }

    public String getServiceIdForXUClassId(String xuClassId) {
        // Returns the id of the first service with a matching XU class; Objects.equals lets a null
        // id match a service whose class is null.
        for (EsqService service : getEsqServices()) {
            if (Objects.equals(xuClassId, service.getXuClass()))
                return service.getServiceId();
        }
        return null;
    }

    public EsqService getService(String serviceID) {
        for (EsqService service : getEsqServices()) {
            // Returns the first service with an equal id, or null when none matches.
            if (Objects.equals(service.getServiceId(), serviceID)) {
                return service;
            }
        }
        return null;
    }

    public void setMustChangePassword(boolean mustChangePassword) {
        this.mustChangePassword = mustChangePassword;
    }

    public Profile getProfile() {
        // When no profile is set, a new empty Profile is returned on each call, so changes made to
        // it are not kept.
        return profile == null ? new Profile() : profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public String getFullName() {
        String result = accountManager.getUserData(account, FULL_NAME);
        // Returns an empty string rather than null when no full name is stored.
        return result != null ? result : "";
    }

    public void setFullName(String fullName) {
        accountManager.setUserData(account, FULL_NAME, fullName);
    }

    public boolean isDemoAccount() {
        // Compares the account name with the demoUser string resource through the Utils helper,
        // ignoring case.
        return Utils.areBothStringsNotEmptyAndEqualIgnoreCase(account.name, EasysquareApplication.getInstance().getString(R.string.demoUser));
    }

    public String getLanguageCode() {
        return accountManager.getUserData(account, LANGUAGE_CODE);
    }

    public void setLanguageCode(String languageCode) {
        accountManager.setUserData(account, LANGUAGE_CODE, languageCode);
    }

    public void updateAccountValues(String accountId, String accountRegId) {
        setRegId(accountRegId);
        // Account objects are immutable, so the account field keeps the old name after renaming,
        // and getUsername and the user-data calls still use it.
        accountManager.renameAccount(account, accountId, null, null);
    }

    /**
     * Fetches the Account by searching for accountType
     *
     * @return Account
     */
    public Account getAccountByType(String accountType) {
        // Returns the first account of the given type among all accounts visible to the app, which
        // need not be this object's account; null when none matches.
        Account[] accounts = accountManager.getAccounts();
        for (Account account : accounts) {
            if (account.type.equals(accountType))
                return account;
        }
        return null;
    }

}
