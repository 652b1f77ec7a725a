/*
 * Carries the parsed verification answer: user, registration id and server URL as public fields, a
 * message, and three checks of the link.
 */
package com.zenrivo.easysquare.data.onboarding;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer of a verification link: the account the link belongs to and the server's checks of it.
 */
@Root(name = "response", strict = false)
public class VerifyInformation {

    @Element(name = "USER", required = false)
    public String user;

    @Element(name = "REGID", required = false)
    public String regid;

    @Element(name = "SERVERURL", required = false)
    public String serverurl;

    @Element(name = "MESSAGE", required = false)
    private String messageText;

    /**
     * Null when VALID is missing; isValid and the other two checks read a missing flag as false,
     * so an answer without them reports each check as false.
     */
    @Element(name = "VALID", required = false)
    private Boolean valid;

    @Element(name = "TYPEVALID", required = false)
    private Boolean typeValid;

    @Element(name = "DATEVALID", required = false)
    private Boolean dateValid;

    public boolean isValid() {
        return valid != null && valid;
    }

    public boolean isTypeValid() {
        return typeValid != null && typeValid;
    }

    public boolean isDateValid() {
        return dateValid != null && dateValid;
    }

    public String getMessageText() {
        return messageText;
    }
}
