/*
 * Holds the codes from COUNTRYCODES/COUNTRYCODE entries; getCodes returns a new empty list instead
 * of null when none were parsed.
 */
package com.zenrivo.easysquare.data.onboarding;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class CountryCodes {

    public CountryCodes() {

    }

    @ElementList(name = "COUNTRYCODES", entry = "COUNTRYCODE", required = false, type = String.class)
    private ArrayList<String> codes;

    public List<String> getCodes() {
        return codes == null ? new ArrayList<>() : codes;
    }
}
