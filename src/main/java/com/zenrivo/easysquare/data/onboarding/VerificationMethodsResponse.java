/*
 * Reads which user verification channels a response offers: EMAIL and LETTER flags, plus an SMS
 * element that carries the allowed country codes. A missing flag counts as false, and SMS counts
 * as offered only when at least one country code is listed. getOptionHint reduces the offered
 * channels to a single VerificationMethod, and getCountryCodesString joins the SMS codes for
 * display or transfer.
 */
package com.zenrivo.easysquare.data.onboarding;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response")
public class VerificationMethodsResponse {

    public VerificationMethodsResponse() {
    }

    //Get Possible Methods for User Verification
    @Element(name = "EMAIL", required = false)
    private Boolean hasEmailOption;

    @Element(name = "LETTER", required = false)
    private Boolean hasLetterOption;

    /**
     * SMS is parsed as a CountryCodes object, so an SMS element with no codes still leaves
     * getHasSmsOption false.
     */
    @Element(name = "SMS", required = false)
    private CountryCodes countryCodes;

    public boolean getHasEmailOption() {
        return hasEmailOption != null && hasEmailOption;
    }

    public boolean getHasLetterOption() {
        return hasLetterOption != null && hasLetterOption;
    }

    public boolean getHasSmsOption() {
        return countryCodes != null && !countryCodes.getCodes().isEmpty();
    }

    public String getCountryCodesString() {
        // With no SMS element the result stays empty; with codes DE and AT it becomes "DE,AT",
        // because the delimiter is empty before the first code and a comma after it.
        String result = "";
        if (countryCodes != null) {
            StringBuilder stringBuilder = new StringBuilder();
            String delimiter = "";
            for (String code : countryCodes.getCodes()) {
                stringBuilder.append(delimiter).append(code);
                delimiter = ",";
            }
            result = stringBuilder.toString();
        }
        return result;
    }

    public enum VerificationMethod {
        VERIFY_METHOD_MULTIPLE,
        VERIFY_METHOD_NONE,
        VERIFY_METHOD_MAIL,
        VERIFY_METHOD_SMS,
        VERIFY_METHOD_LETTER,
    }

    public VerificationMethod getOptionHint() {
        // Counts the offered channels; for example, email plus SMS gives 2, which returns MULTIPLE
        // before any single channel is checked.
        int count = getHasLetterOption() ? 1 : 0;
        count += getHasSmsOption() ? 1 : 0;
        count += getHasEmailOption() ? 1 : 0;

        if (count > 1) {
            return VerificationMethod.VERIFY_METHOD_MULTIPLE;
        }
        if (getHasLetterOption()) {
            return VerificationMethod.VERIFY_METHOD_LETTER;
        }
        if (getHasSmsOption()) {
            return VerificationMethod.VERIFY_METHOD_SMS;
        }
        if (getHasEmailOption()) {
            return VerificationMethod.VERIFY_METHOD_MAIL;
        }
        // Reached when no channel is offered, and it returns LETTER rather than NONE.
        return VerificationMethod.VERIFY_METHOD_LETTER;
    }
}
