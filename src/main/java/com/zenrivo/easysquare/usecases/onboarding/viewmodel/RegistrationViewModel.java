/*
 * Holds the registration form's state in a ViewModel so it survives configuration changes: an
 * email that starts as an empty string and three consent flags that start false. Each value is
 * read and written only through plain getters and setters, with no validation and no change
 * notification.
 */
package com.zenrivo.easysquare.usecases.onboarding.viewmodel;

import androidx.lifecycle.ViewModel;

public class RegistrationViewModel extends ViewModel {

    private String email = "";
    private boolean privacy = false;
    private boolean delivery = false;
    private boolean electronicDelivery = false;

    public String getEmail() {
        return email;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public boolean isDelivery() {
        return delivery;
    }

    public boolean isElectronicDelivery() {
        return electronicDelivery;
    }

    /**
     * Stores the value as given, including null, in which case getEmail returns null instead of
     * the empty default.
     */
    public void setEmail(final String email) {
        this.email = email;
    }

    public void setPrivacy(final boolean privacy) {
        this.privacy = privacy;
    }

    public void setDelivery(final boolean delivery) {
        this.delivery = delivery;
    }

    public void setElectronicDelivery(final boolean electronicDelivery) {
        this.electronicDelivery = electronicDelivery;
    }
}
