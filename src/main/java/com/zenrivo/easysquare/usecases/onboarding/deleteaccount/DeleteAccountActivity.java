/*
 * Lets the signed-in user delete their account on the server. onCreate sets up the screen without
 * a drawer, and updateServiceData builds the view and hides the progress bar. deleteAccountClicked
 * posts the username and the typed reason to the delete-profile path of the account's
 * authentication server. On a 200 it clears a local preferences file, logs the account out and
 * opens a success confirmation.
 */
package com.zenrivo.easysquare.usecases.onboarding.deleteaccount;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrivo.easysquare.AuthenticatedBaseActivity;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.RestClient;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse;
import com.zenrivo.easysquare.database.ServiceListData;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.usecases.onboarding.user.ConfirmationActivity;
import com.zenrivo.easysquare.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Deletes the current account on the server (deleteprofile, with an optional reason), then logs
 * it out locally.
 */
public class DeleteAccountActivity extends AuthenticatedBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_drawer_label_scroll, R.layout.content_delete_account);
        setTitle(R.string.profile_btndelete);
        drawerViewModel.setShowDrawer(false);
    }

    @Override
    protected void updateServiceData(ServiceListData sld) {
        super.updateServiceData(sld);
        // Builds the view once service data arrives; initView skips the base setup whenever drawer
        // is already set.
        initView(null);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(View view) {
        if (drawer == null) {
            super.initView(view);
        }
    }

    public void deleteAccountClicked(View view) {
        // Without a signed-in account there is no username or server URL to send, so the click
        // does nothing.
        if (account == null) {
            return;
        }
        // Stays disabled until a callback arrives, so a second tap cannot send another delete
        // request.
        view.setEnabled(false);
        String reason = String.valueOf(((TextView) findViewById(R.id.textinputedittext_delete_reason)).getText());
        // Query parameters and headers come from a builder with the FCM token added, while
        // username and reason go into the request body from a separate builder.
        EasySquareCall call = new EasySquareCallBuilder().addFcmToken().build();
        String body = Utils.getBodyStringFromMap(new EasySquareCallBuilder().username(account).reason(reason).build().getParameters());
        RestClient.getInstance().getApi().authenticate(account.getAuthenticationServerUrl() + APIConstants.DELETE_PROFILE_PATH_SEGMENT,
                call.getParameters(), Utils.createRequestBody(body), call.headerFields()).enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                view.setEnabled(true);
                if (response.code() == 200) {
                    // Local carousel preferences are cleared and the account logged out only after
                    // the server answers 200; the screen then finishes.
                    getSharedPreferences(Utils.getSharedPreferencesNameForInfinityCarousel(), Context.MODE_PRIVATE).edit().clear().apply();
                    mainViewModel.getAccountManager().logoutCurrentAccount();
                    startActivityForwardAnimation(IntentUtils.getConfirmationActivityIntent(null,
                            getString(R.string.delete_success), ConfirmationActivity.CHECKMARK_B));
                    finish();
                    return;
                }
                // Any other status keeps the screen open and shows the account manager's error
                // text in a dialog.
                showBasicDialog(null, mainViewModel.getAccountManager().errorMessageOf(response));
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                view.setEnabled(true);
                // On a network failure the activity is not finished, so the user comes back to it
                // from the warning screen and can retry.
                startActivityForwardAnimation(IntentUtils.getConfirmationActivityIntent(null,
                        getString(R.string.confirmation_errorconnection), ConfirmationActivity.WARNING));
            }
        });
    }
}
