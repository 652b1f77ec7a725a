package com.zenrivo.easysquare.microsoft.intune.authentication;

/**
 * A Microsoft account known to the app, by its user principal name.
 */
public class AppAccount {

    private final String upn;

    public AppAccount(String upn) {
        this.upn = upn;
    }

    public String getUPN() {
        return upn;
    }
}
