// plain stand-in of Intune MAM's MAMComponents (com.microsoft.intune.mam.client.app): hands out an enrollment manager
// for a device-management service that is not there (see MAMEnrollmentManager); any other component is null.
package com.microsoft.intune.mam.client.app;

import com.microsoft.intune.mam.policy.MAMEnrollmentManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MAMComponents {
    private static final MAMEnrollmentManager ENROLLMENT = new MAMEnrollmentManager() {
        private final Map<String, Result> registered = new ConcurrentHashMap<>();

        @Override
        public void registerAccountForMAM(String upn, String aadId, String tenantId, String authorityUrl) {
            if (upn != null) registered.put(upn, Result.ENROLLMENT_FAILED);
        }

        @Override
        public void unregisterAccountForMAM(String upn) {
            if (upn != null) registered.remove(upn);
        }

        @Override
        public Result getRegisteredAccountStatus(String upn) {
            return upn != null ? registered.get(upn) : null;
        }
    };

    private MAMComponents() {
    }

    public static <T> T get(Class<T> component) {
        return component == MAMEnrollmentManager.class ? component.cast(ENROLLMENT) : null;
    }
}
