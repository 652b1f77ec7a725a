/*
 * Holds the header of a service list: the user's name parts, a continuous-refresh flag, a set of
 * link URLs and an optional CustomUrls group. Simple XML fills the annotated fields from elements
 * of matching names, and Realm stores the object under the class name in
 * REALM_DATA_SERVICELISTHEAD, keyed by key. Every public getter and setter goes through a
 * realmGet$/realmSet$ accessor instead of the field, so a subclass that overrides those accessors
 * supplies and receives the values.
 */
package com.zenrivo.easysquare.data.service;

import com.zenrivo.easysquare.database.RealmConstants;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;
import io.realm.com_zenrivo_easysquare_data_service_ServiceListHeadRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import org.simpleframework.xml.Element;

import static com.zenrivo.easysquare.database.RealmConstants.REALM_PRIMARY_KEY;

/**
 * Implements the Realm proxy interface, which declares the realmGet$ and realmSet$ pairs defined
 * at the end of the class.
 */
@RealmClass(name = RealmConstants.REALM_DATA_SERVICELISTHEAD)
public class ServiceListHead extends RealmObject implements Serializable,
        com_zenrivo_easysquare_data_service_ServiceListHeadRealmProxyInterface {

    @PrimaryKey
    @RealmField(name = REALM_PRIMARY_KEY)
    public String key;
    /**
     * Every XML binding below has required = false, so a missing element leaves its field null
     * instead of failing the parse.
     */
    @Element(name = "USER_FIRSTNAME", required = false)
    private String firstname;
    @Element(name = "USER_LASTNAME", required = false)
    private String lastname;
    @Element(name = "USER_FULLNAME", required = false)
    private String fullname;
    /**
     * Boxed so an absent element stays null; getContinuousRefresh turns that null into false.
     */
    @Element(name = "CONTINUOUSREFRESH", required = false)
    private Boolean continuousRefresh;
    @Element(name = "IMPRINT_URL", required = false)
    private String imprintUrl;
    @Element(name = "TERMS_URL", required = false)
    private String termsUrl;
    @Element(name = "PRIVACY_URL", required = false)
    private String privacyUrl;
    /**
     * Bound to the DSGVO_URL element although the field is named privacyEuUrl.
     */
    @Element(name = "DSGVO_URL", required = false)
    private String privacyEuUrl;
    @Element(name = "SUPPURL", required = false)
    private String supportUrl;
    @Element(name = "DELIVERY_URL", required = false)
    private String deliveryUrl;
    @Element(name = "CLAIM_URL", required = false)
    private String claimUrl;
    @Element(name = "REQUIRES_URL", required = false)
    private String requiresUrl;
    @Element(name = "SETTINGS_URL", required = false)
    private String settingsUrl;
    /**
     * Nested group of extra links, read by position through the getCustomUrl methods, which each
     * fall back when it is null.
     */
    @Element(name = "CUSTOM_URLS", required = false)
    private CustomUrls customUrls;

    /**
     * When the instance is a Realm proxy, realm$injectObjectContext runs first so the proxy has
     * its object context before any accessor is used; a plain instance skips this and works on its
     * own fields.
     */
    public ServiceListHead() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }


    /**
     * Yields 0 when no CustomUrls group was parsed or set, e.g. a head without CUSTOM_URLS gives
     * 0, so a loop over 0..count-1 runs no times.
     */
    public int getCustomUrlsCount() {
        return realmGet$customUrls() != null ? realmGet$customUrls().getCount() : 0;
    }


    /**
     * Falls back to an empty string when customUrls is null, unlike getCustomUrlUrl, which returns
     * null; pos goes to CustomUrls.getTitle unchecked.
     */
    public String getCustomUrlTitle(int pos) {
        return realmGet$customUrls() != null ? realmGet$customUrls().getTitle(pos) : "";
    }


    /**
     * Returns null rather than an empty string when customUrls is null.
     */
    public String getCustomUrlUrl(int pos) {
        return realmGet$customUrls() != null ? realmGet$customUrls().getUrl(pos) : null;
    }


    /**
     * Package-private, unlike getFullname, so only code in this package reads the separate name
     * parts.
     */
    String getFirstname() {
        return realmGet$firstname();
    }


    String getLastname() {
        return realmGet$lastname();
    }


    public String getFullname() {
        return realmGet$fullname();
    }


    /**
     * Converts the nullable stored Boolean to a primitive: null (element absent) gives false,
     * Boolean.TRUE gives true.
     */
    public boolean getContinuousRefresh() {
        return realmGet$continuousRefresh() == null ? false : realmGet$continuousRefresh();
    }


    public String getImprintUrl() {
        return realmGet$imprintUrl();
    }


    public String getTermsUrl() {
        return realmGet$termsUrl();
    }


    public String getPrivacyUrl() {
        return realmGet$privacyUrl();
    }


    public String getPrivacyEuUrl() {
        return realmGet$privacyEuUrl();
    }


    public String getSupportUrl() {
        return realmGet$supportUrl();
    }


    public String getDeliveryUrl() {
        return realmGet$deliveryUrl();
    }


    public String getClaimUrl() {
        return realmGet$claimUrl();
    }


    public String getRequiresUrl() {
        return realmGet$requiresUrl();
    }


    public String getSettingsUrl() {
        return realmGet$settingsUrl();
    }


    /**
     * Setters write through realmSet$ so an overriding accessor receives the new value rather than
     * only this object's field.
     */
    public void setFirstname(String firstname) {
        realmSet$firstname(firstname);
    }


    public void setLastname(String lastname) {
        realmSet$lastname(lastname);
    }


    public void setFullname(String fullname) {
        realmSet$fullname(fullname);
    }


    public void setContinuousRefresh(Boolean continuousRefresh) {
        realmSet$continuousRefresh(continuousRefresh);
    }


    public void setImprintUrl(String imprintUrl) {
        realmSet$imprintUrl(imprintUrl);
    }


    public void setTermsUrl(String termsUrl) {
        realmSet$termsUrl(termsUrl);
    }


    public void setPrivacyUrl(String privacyUrl) {
        realmSet$privacyUrl(privacyUrl);
    }


    public void setPrivacyEuUrl(String privacyEuUrl) {
        realmSet$privacyEuUrl(privacyEuUrl);
    }


    public void setSupportUrl(String supportUrl) {
        realmSet$supportUrl(supportUrl);
    }


    public void setDeliveryUrl(String deliveryUrl) {
        realmSet$deliveryUrl(deliveryUrl);
    }


    public void setClaimUrl(String claimUrl) {
        realmSet$claimUrl(claimUrl);
    }


    public void setRequiresUrl(String requiresUrl) {
        realmSet$requiresUrl(requiresUrl);
    }


    public void setSettingsUrl(String settingsUrl) {
        realmSet$settingsUrl(settingsUrl);
    }

    /**
     * Accessor pairs of the proxy interface; here they read and write the fields directly, and
     * every getter and setter above depends on them.
     */
    public String realmGet$firstname() {
        return this.firstname;
    }

    public void realmSet$firstname(String value) {
        this.firstname = value;
    }

    public String realmGet$lastname() {
        return this.lastname;
    }

    public void realmSet$lastname(String value) {
        this.lastname = value;
    }

    public String realmGet$fullname() {
        return this.fullname;
    }

    public void realmSet$fullname(String value) {
        this.fullname = value;
    }

    public Boolean realmGet$continuousRefresh() {
        return this.continuousRefresh;
    }

    public void realmSet$continuousRefresh(Boolean value) {
        this.continuousRefresh = value;
    }

    public String realmGet$imprintUrl() {
        return this.imprintUrl;
    }

    public void realmSet$imprintUrl(String value) {
        this.imprintUrl = value;
    }

    public String realmGet$termsUrl() {
        return this.termsUrl;
    }

    public void realmSet$termsUrl(String value) {
        this.termsUrl = value;
    }

    public String realmGet$privacyUrl() {
        return this.privacyUrl;
    }

    public void realmSet$privacyUrl(String value) {
        this.privacyUrl = value;
    }

    public String realmGet$privacyEuUrl() {
        return this.privacyEuUrl;
    }

    public void realmSet$privacyEuUrl(String value) {
        this.privacyEuUrl = value;
    }

    public String realmGet$supportUrl() {
        return this.supportUrl;
    }

    public void realmSet$supportUrl(String value) {
        this.supportUrl = value;
    }

    public String realmGet$deliveryUrl() {
        return this.deliveryUrl;
    }

    public void realmSet$deliveryUrl(String value) {
        this.deliveryUrl = value;
    }

    public String realmGet$claimUrl() {
        return this.claimUrl;
    }

    public void realmSet$claimUrl(String value) {
        this.claimUrl = value;
    }

    public String realmGet$requiresUrl() {
        return this.requiresUrl;
    }

    public void realmSet$requiresUrl(String value) {
        this.requiresUrl = value;
    }

    public String realmGet$settingsUrl() {
        return this.settingsUrl;
    }

    public void realmSet$settingsUrl(String value) {
        this.settingsUrl = value;
    }

    /**
     * customUrls has only this accessor pair; no public setter exists for it.
     */
    public CustomUrls realmGet$customUrls() {
        return this.customUrls;
    }

    public void realmSet$customUrls(CustomUrls value) {
        this.customUrls = value;
    }

    /**
     * Besides the public field, these accessors are the only way key is read or written in this
     * class.
     */
    public String realmGet$key() {
        return this.key;
    }

    public void realmSet$key(String value) {
        this.key = value;
    }
}
