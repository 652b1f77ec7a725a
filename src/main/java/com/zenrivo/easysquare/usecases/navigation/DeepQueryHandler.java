/*
 * Shows a loading layout while it resolves an incoming link. On resume it chooses one of three
 * paths: onboarding, a demo login followed by resolution, or direct resolution, based on whether
 * an account exists and whether the link carries demologin. Resolution sends the link's
 * application and q query parameters to the server's deep-query endpoint. The server's reply is
 * itself a link, which is turned into a navigation intent together with the fsc_xcs extra of the
 * launching intent. finish() is called on every path through onResume, and again in the network
 * callbacks.
 */
package com.zenrivo.easysquare.usecases.navigation;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrivo.easysquare.ESQCallback;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.RestClient;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.ESQLinkUtil;
import com.zenrivo.easysquare.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity to handle EasySquare Links.
 */
public class DeepQueryHandler extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_screen);
    }

    @Override
    protected void onResume() {
        super.onResume();

        final Uri uri = getIntent().getData();

        // This branch is entered when there is no account or no link. A missing link always leads
        // to onboarding, so handleUri is only ever reached with a non-null uri.
        if (ESQAccountManager.getInstance().getCurrentAccount() == null || uri == null) {
            // getBooleanQueryParameter treats any present value other than "false" or "0" as true.
            // So demologin=1 starts the demo login, and an absent parameter does not.
            if (uri == null || !uri.getBooleanQueryParameter("demologin", false)) {
                startActivity(IntentUtils.getOnBoardingActivityIntent(null));
                finish();
            } else {
                Resources resources = getResources();
                // The password string comes first, then the user string. On success the same link
                // is resolved as if an account had already existed.
                ESQAccountManager.getInstance().authenticateUser(resources.getString(R.string.demoPassword),
                        resources.getString(R.string.demoUser), new ESQCallback<AuthenticationResponse>() {
                            @Override
                            public void onResponse(final AuthenticationResponse response) {
                                handleUri(uri);
                            }

                            @Override
                            public void onFailure(final String errorMessage) {
                                // A failed demo login opens onboarding, and the link is
                                // dropped.
                                startActivity(IntentUtils.getOnBoardingActivityIntent(null));
                            }
                        });
            }
        } else {
            handleUri(uri);
        }

        // Runs as soon as the requests are started, without waiting for the login or deep-query
        // callbacks, which still use this activity to start the next screen.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean isFocused) {
        super.onWindowFocusChanged(isFocused);
        Utils.enableAndDisableSecureFlag(isFocused, this);
    }

    private void handleUri(final Uri uri) {
        handleUri(uri.toString());
    }

    private void handleUri(final String link) {
        // The link is parsed again through ESQLinkUtil. Any query parameter that is absent comes
        // back from getQueryParameter as null and is passed to the builder that way.
        final Uri uri = ESQLinkUtil.getUri(link, null);

        final EasySquareCall call = new EasySquareCallBuilder()
                .paramApplication(uri.getQueryParameter("application"))
                .paramQ(uri.getQueryParameter("q"))
                .build();

        // The server base URL is read at call time, so the request goes to whichever server is
        // current when resolution starts.
        final String deepQueryPath = APIConstants.currentEasysquareServerUrl() + APIConstants.ENDPOINT_DEEPQUERY;

        RestClient.getInstance().getApi()
                .getDeepQuery(deepQueryPath, call.getParameters(), call.headerFields())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(final Call<String> call, final Response<String> response) {

                        // Retrofit leaves the body null for unsuccessful responses. In that case
                        // nothing is started and this callback does not call finish.
                        final String link = response.body();
                        if (link == null) {
                            return;
                        }

                        // The fsc_xcs extra is the one stored by getDeepQueryHandlerIntent. If no
                        // navigation intent can be built from the returned link, the activity just
                        // closes.
                        final Intent intent = ESQLinkUtil.getNavigationIntent(
                                link, getIntent().getStringExtra("fsc_xcs")
                        );
                        if (intent != null) {
                            startActivity(intent);
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(final Call<String> call, final Throwable t) {
                        finish();
                    }
                });
    }

}
