/*
 * Finishes an interactive Microsoft sign-in on the onboarding screen. On success it registers the
 * account with MAM when a manager was given, then posts the id token to the backend's authenticate
 * endpoint. A 200 response stores the account and opens the root tiles, and a 401 response shows
 * the server's message on a warning screen. Every outcome clears the activity's
 * waiting-for-Microsoft flag.
 */
package com.zenrivo.easysquare.microsoft.intune.authentication;

import android.net.Uri;

import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.intune.mam.policy.MAMEnrollmentManager;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.RestClient;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.usecases.onboarding.OnBoardingActivity;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.AppConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Completes an interactive Microsoft sign-in: registers the account with Intune MAM, signs in to
 * the backend with the id token and opens the service tiles.
 */
public class MSAuthCallback implements AuthenticationCallback {

    private final OnBoardingActivity activity;
    private final MAMEnrollmentManager enrollmentManager;

    public MSAuthCallback(OnBoardingActivity activity, MAMEnrollmentManager enrollmentManager) {
        this.activity = activity;
        this.enrollmentManager = enrollmentManager;
    }

    @Override
    public void onSuccess(IAuthenticationResult authenticationResult) {
        IAccount msAccount = authenticationResult.getAccount();
        if (enrollmentManager != null) {
            // Registration is skipped when no enrollment manager was passed in.
            enrollmentManager.registerAccountForMAM(msAccount.getUsername(), msAccount.getId(), msAccount.getTenantId(), msAccount.getAuthority());
        }
        // The same id token goes to the backend and, after a 200, is stored as the account's
        // password.
        String idToken = msAccount.getIdToken();
        String authUrl = APIConstants.currentEasysquareServerUrl() + APIConstants.AUTHENTICATE_PATH_SEGMENT;
        EasySquareCall loginCall = new EasySquareCallBuilder()
                .addFcmToken()
                .paramForMsSSO(activity.getString(R.string.azure_client_id), AppConstants.AZURE_SCOPE, idToken)
                .build();
        ESQAccountManager accountManager = ESQAccountManager.getInstance();
        // Enqueued, so the response arrives later through the callback below.
        RestClient.getInstance().getApi().authenticate(authUrl, loginCall.getParameters(), loginCall.headerFields()).enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                // Cleared first, so the waiting state ends whatever the response is.
                activity.mainViewModel.setWaitForResponseFromMicrosoftLoginRequest(false);
                AuthenticationResponse authenticationResponse = null;
                // Only 200 (body) and 401 (converted error body) produce a response to act on; any
                // other code, or a null body, ends here silently.
                if (response.code() == 200) {
                    authenticationResponse = response.body();
                } else if (response.code() == 401) {
                    authenticationResponse = accountManager.convertErrorBodyToAuthenticateResponse(response.errorBody());
                }
                if (authenticationResponse == null) {
                    return;
                }
                // The server's jump target wins; without one, the activity's entry URI is opened.
                Uri jumpto = authenticationResponse.getJumpto() != null ? authenticationResponse.getJumpto() : activity.mainViewModel.getEntryUri();
                if (response.code() == 200) {
                    // The account is looked up or created by the Microsoft username and becomes
                    // the current account before the tiles open.
                    ESQAccount account = accountManager.accountWithUsername(msAccount.getUsername(), null);
                    account.setLanguageCode(EasySquareCallBuilder.getLanguageCode());
                    account.setPassword(idToken);
                    accountManager.setCurrentAccount(account);
                    activity.startActivityWithoutAnimation(IntentUtils.getRootTileActivityIntent(jumpto));
                } else {
                    // A 401 leads to a warning confirmation screen that carries the server's
                    // message text.
                    String title = activity.getString(R.string.confirmation_txttitle_3);
                    activity.startActivityForwardAnimation(IntentUtils.getConfirmationActivityIntent(title, authenticationResponse.getMessageText(), "warning"));
                }
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                // Network failures are only logged.
                activity.mainViewModel.setWaitForResponseFromMicrosoftLoginRequest(false);
                Timber.e(t);
            }
        });
    }

    @Override
    public void onError(MsalException exception) {
        // MSAL errors are only logged, after the waiting flag is cleared.
        activity.mainViewModel.setWaitForResponseFromMicrosoftLoginRequest(false);
        Timber.e(exception);
    }

    @Override
    public void onCancel() {
        // A cancelled sign-in only ends the waiting state.
        activity.mainViewModel.setWaitForResponseFromMicrosoftLoginRequest(false);
    }
}
