// plain stand-in of Intune MAM's MAMEnrollmentManager (com.microsoft.intune.mam.policy): the device-management
// sign-in service is not there. Registering an account records it; its status then reads ENROLLMENT_FAILED, and an
// account never registered reads null (not enrolled). Nothing reports success.
package com.microsoft.intune.mam.policy;

public interface MAMEnrollmentManager {
    enum Result {
        ENROLLMENT_SUCCEEDED, ENROLLMENT_FAILED, UNENROLLMENT_SUCCEEDED, UNENROLLMENT_FAILED
    }

    void registerAccountForMAM(String upn, String aadId, String tenantId, String authorityUrl);

    void unregisterAccountForMAM(String upn);

    Result getRegisteredAccountStatus(String upn);
}
