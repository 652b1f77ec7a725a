/*
 * Holds the parsed authenticate answer: a jump target, a message, a registration id and three
 * flags that ask the app to show terms, privacy or a password change.
 */
package com.zenrivo.easysquare.data.onboarding;

import android.net.Uri;
import android.text.TextUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer of the authenticate call (also the body of its 401 answers). Unknown elements are skipped.
 */
@Root(name = "response", strict = false)
public class AuthenticationResponse {

    @Element(name = "JUMPTO", required = false)
    private String jumpto;

    @Element(name = "MESSAGE", required = false)
    private String messageText;

    @Element(name = "REGID", required = false)
    private String regid;

    /**
     * Boolean wrappers stay null when the element is missing; the should and is getters below read
     * null as false.
     */
    @Element(name = "ACCEPTTERMS", required = false)
    private Boolean acceptTerms;

    @Element(name = "ACCEPTPRIVACY", required = false)
    private Boolean acceptPrivacy;

    @Element(name = "PASSWORDCHANGE", required = false)
    private Boolean passwordChangeRequired;

    /**
     * Null when the answer names no jump target.
     */
    public Uri getJumpto() {
        // isEmpty covers both null and "", so an empty JUMPTO element also yields null rather than
        // an empty Uri.
        return TextUtils.isEmpty(jumpto) ? null : Uri.parse(jumpto);
    }

    public String getMessageText() {
        return messageText;
    }

    public String getRegid() {
        return regid;
    }

    public boolean shouldShowAcceptTerms() {
        return acceptTerms != null && acceptTerms;
    }

    public boolean shouldShowAcceptPrivacy() {
        return acceptPrivacy != null && acceptPrivacy;
    }

    public boolean isPasswordChangeRequired() {
        return passwordChangeRequired != null && passwordChangeRequired;
    }
}
