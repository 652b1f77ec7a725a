/*
 * Shows a logout screen whose button tells the current easysquare server to log off. Whatever the
 * outcome, it then clears local state and returns to onboarding. Within this file, logOutSteps
 * runs only from the network callbacks, so the local logout waits until the server responds or the
 * request fails.
 */
package com.zenrivo.easysquare.usecases.onboarding.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenrivo.easysquare.AuthenticatedBaseActivity;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.RestClient;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse;
import com.zenrivo.easysquare.database.ServiceListData;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogoutActivity extends AuthenticatedBaseActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_drawer_label_scroll, R.layout.content_logout);
        setTitle(R.string.logout_label);
        drawerViewModel.setShowDrawer(false);
    }

    @Override
    protected void updateServiceData(final ServiceListData sld) {
        super.updateServiceData(sld);
        // Views are bound only once service data has arrived; the progress bar is hidden
        // afterwards.
        initView(null);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(final View v) {
        if (drawer == null) {
            super.initView(v);
        }
    }

    /**
     * Uses the general easysquare server URL rather than the account's authentication server, and
     * sends no request body.
     */
    public void logOutClicked(final View view) {
        // call easysquare backend
        EasySquareCall call = new EasySquareCallBuilder().build();
        final String url = APIConstants.currentEasysquareServerUrl() + APIConstants.LOG_OFF_PATH_SEGMENT;

        RestClient.getInstance().getApi().authenticate(url, call.getParameters(), call.headerFields()).enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(final Call<AuthenticationResponse> call, final Response<AuthenticationResponse> response) {
                // Both status branches and the failure callback run the same steps, so a rejected
                // or failed server logout still logs the user out locally.
                if (response.code() == 200) {
                    logOutSteps();
                } else {
                    logOutSteps();
                }
            }

            @Override
            public void onFailure(final Call<AuthenticationResponse> call, final Throwable t) {
                logOutSteps();
            }
        });
    }

    /**
     * Involved steps for logging out
     */
    public void logOutSteps() {
        // Clears the carousel preferences first, then logs out the current account, then opens
        // onboarding. The final finish removes this screen from the back stack.
        this.getSharedPreferences(Utils.getSharedPreferencesNameForInfinityCarousel(), Context.MODE_PRIVATE).edit().clear().apply();
        mainViewModel.getAccountManager().logoutCurrentAccount();
        startActivityBackAnimation(IntentUtils.getOnBoardingActivityIntent(null));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies a slide transition after the default back handling.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }
}
