/*
 * Holds brand configuration read from XML rooted at asx:abap, each value taken from an optional
 * element under asx:values/CONFIGURATION. The getters fill in defaults for missing values: the
 * registration method falls back to immediate, and both flags fall back to true.
 */
package com.zenrivo.easysquare.data.onboarding;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * strict = false lets parsing skip XML elements that have no matching field.
 */
@Root(name = "asx:abap", strict = false)
public class BrandSettings implements Serializable {
    @Path("asx:values/CONFIGURATION")
    @Element(name = "REGISTRATIONMETHOD", required = false)
    private String regMethod;

    @Path("asx:values/CONFIGURATION")
    @Element(name = "PROFILEPHONENUMBEREDITABLE", required = false)
    private Boolean phoneNumberEditable;

    @Path("asx:values/CONFIGURATION")
    @Element(name = "ALLOWACCOUNTDELETION", required = false)
    private Boolean allowAccountDeletion;

    @Path("asx:values/CONFIGURATION")
    @Element(name = "MSTENANTID", required = false)
    private String msTenantId;

    public String key = "v6.153-9-gd1012";

    public RegistrationMethods getRegMethod() {
        // valueOf is case-sensitive and throws IllegalArgumentException for any text other than
        // onDemand or immediate.
        return regMethod != null ? RegistrationMethods.valueOf(regMethod) : RegistrationMethods.immediate;
    }

    public void setRegMethod(RegistrationMethods regMethod) {
        // Stores the constant's name so that getRegMethod can parse it back; null clears the
        // field, which then reads as immediate.
        this.regMethod = regMethod != null ? regMethod.toString() : null;
    }

    public Boolean isPhoneNumberEditable() {
        return phoneNumberEditable == null ? true : phoneNumberEditable;
    }

    public void setPhoneNumberEditable(boolean isEditable) {
        // Takes a primitive, so after any call the field is never null again and the true default
        // stops applying.
        phoneNumberEditable = (isEditable);
    }

    public boolean isAllowDeleteAccount() {
        return allowAccountDeletion == null ? true : allowAccountDeletion;
    }

    public void setAllowAccountDeletion(Boolean allowAccountDeletion) {
        this.allowAccountDeletion = allowAccountDeletion;
    }

    public String getKey() {
        return key;
    }

    public Boolean getAllowAccountDeletion() {
        return allowAccountDeletion;
    }

    public String getMsTenantId() {
        return msTenantId;
    }

    public void setMsTenantId(String msTenantId) {
        this.msTenantId = msTenantId;
    }

    public enum RegistrationMethods {
        onDemand,
        immediate,
    }

}
