/*
 * Holds brand settings in one lazily created static instance whose public fields callers read and
 * write directly; getInstance is synchronized so that concurrent first calls create only one
 * object.
 */
package com.zenrivo.easysquare.util;

import com.zenrivo.easysquare.data.onboarding.BrandSettings;

/**
 * Singleton used to communicate global brand configuration settings.
 */
public class ServerBrandConfig {
    private static ServerBrandConfig instance;

    public String msTenantId;
    public boolean allowAccountDeletion;
    public BrandSettings.RegistrationMethods regMethod;
    public boolean phoneNumberEditable;

    public static synchronized ServerBrandConfig getInstance() {
        if (instance == null) {
            instance = new ServerBrandConfig();
        }
        return instance;
    }
}
