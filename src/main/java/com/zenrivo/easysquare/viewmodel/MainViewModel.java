/*
 * Holds state for the main screen in a ViewModel, so the state outlives configuration changes. The
 * class has no logic beyond getters and setters.
 */
package com.zenrivo.easysquare.viewmodel;

import android.net.Uri;

import androidx.lifecycle.ViewModel;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.user.ESQAccountManager;

public class MainViewModel extends ViewModel {

    protected boolean isNavigating;
    protected Uri entryUri;
    /**
     * Taken once from the generated resource ID of the snackbar's text view and exposed through
     * getSnackBarTextId.
     */
    private final int snackBarTextId = R.id.snackbar_text;
    public boolean isLoadBoxListForSelectedServiceId = false;

    /**
     * Stays null until setAccountManager is called, because nothing here fetches an account
     * manager.
     */
    private ESQAccountManager accountManager;
    /**
     * Starts as true, so code that reads it before the first setHasConnectivity call assumes a
     * connection.
     */
    private boolean hasConnectivity = true;
    private boolean waitForResponseFromMicrosoftLoginRequest = false;

    public ESQAccountManager getAccountManager() {
        return accountManager;
    }

    public void setAccountManager(ESQAccountManager accountManager) {
        this.accountManager = accountManager;
    }

    public boolean isNavigating() {
        return isNavigating;
    }

    public void setNavigating(boolean isNavigating) {
        this.isNavigating = isNavigating;
    }

    public boolean hasConnectivity() {
        return hasConnectivity;
    }

    public void setHasConnectivity(boolean hasConnectivity) {
        this.hasConnectivity = hasConnectivity;
    }

    public Uri getEntryUri() {
        return entryUri;
    }

    public void setEntryUri(Uri entryUri) {
        this.entryUri = entryUri;
    }

    public boolean isWaitForResponseFromMicrosoftLoginRequest() {
        return waitForResponseFromMicrosoftLoginRequest;
    }

    public void setWaitForResponseFromMicrosoftLoginRequest(boolean waitForResponseFromMicrosoftLoginRequest) {
        this.waitForResponseFromMicrosoftLoginRequest = waitForResponseFromMicrosoftLoginRequest;
    }

    public int getSnackBarTextId() {
        return snackBarTextId;
    }
}
