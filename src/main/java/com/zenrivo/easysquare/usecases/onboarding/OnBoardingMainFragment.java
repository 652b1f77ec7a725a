/*
 * Builds the onboarding landing screen by inflating a content layout into a drawer and logo scroll
 * frame, then wiring the login, registration and demo buttons, which it finds by view tag. Login
 * either starts an interactive MSAL token request on a background thread or opens the login
 * activity, depending on a boolean resource. The demo button authenticates a configured demo
 * account over Retrofit and, on HTTP 200, makes it the current account and opens the root tile
 * screen. changeStates disables the controls while a request runs and, when re-enabling them,
 * calls updateButtonStates to decide what is visible. The fragment is registered with the default
 * EventBus between onStart and onStop, and switch events toggle the test version labels.
 */
package com.zenrivo.easysquare.usecases.onboarding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.intune.mam.client.app.MAMComponents;
import com.microsoft.intune.mam.policy.MAMEnrollmentManager;
import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.RestClient;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse;
import com.zenrivo.easysquare.microsoft.intune.authentication.AppAccount;
import com.zenrivo.easysquare.microsoft.intune.authentication.MSALUtil;
import com.zenrivo.easysquare.microsoft.intune.authentication.MSAuthCallback;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.usecases.onboarding.developermode.DeveloperModeActivity;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.SwitchChangeEvent;
import com.zenrivo.easysquare.util.Utils;

import java.util.LinkedHashMap;
import java.util.logging.Level;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Provides a splash screen and some options to choose from
 */
public class OnBoardingMainFragment extends Fragment {

    /**
     * Account whose UPN is handed to the token request as a hint; when this field is null, the
     * request gets a null UPN.
     */
    private AppAccount mUserAccount;
    /**
     * Fetched only when the useMicrosoftLogin resource is true, so it stays null otherwise; it is
     * passed into the MSAuthCallback for the interactive login.
     */
    private MAMEnrollmentManager mEnrollmentManager;

    /**
     * Cast from getContext in onCreateView; it supplies the main and drawer view models and the UI
     * thread used by showMessage.
     */
    private OnBoardingActivity activity;

    /**
     * Inflated once and then reused: later onCreateView calls return the same view, so button
     * wiring and matrix scaling run only the first time.
     */
    private View rootView;
    private FrameLayout poweredBy;
    private ESQAccountManager accountManager = ESQAccountManager.getInstance();
    private View registrationButton;
    private View loginButton;
    private View demoButton;
    private View spacer;
    /**
     * Part of the all-or-nothing null check in changeStates; if no view carries the debug tag,
     * changeStates enables or disables nothing.
     */
    private View debug;

    private TextView testVersionLabelOnboardingMainFragment;
    private TextView testVersionLabelOnboardingMainFragmentLandscape;

    /**
     * Content layout placed inside the scroll frame; the button lookups by tag search this view,
     * not rootView.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host context must be an OnBoardingActivity, or this cast throws.
        activity = (OnBoardingActivity) getContext();
        if (getResources().getBoolean(R.bool.useMicrosoftLogin)) {
            mEnrollmentManager = MAMComponents.get(MAMEnrollmentManager.class);
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_drawer_logo_scroll, null);
            FrameLayout frame = rootView.findViewById(R.id.scroll_drawer_content);
            view = getLayoutInflater().inflate(R.layout.fragment_onboarding_main, frame, false);
            poweredBy = view.findViewById(R.id.text_powered_by);
            frame.addView(view);
            frame.setVisibility(View.VISIBLE);
            this.testVersionLabelOnboardingMainFragment = view.findViewById(R.id.testVersionLabelOnboardingMainFragment);
            this.testVersionLabelOnboardingMainFragmentLandscape = view.findViewById(R.id.testVersionLabelOnboardingMainFragmentLandscape);

            // Must run after the content view exists, because the lookups search view; the
            // updateButtonStates call at its end also relies on activity being set above.
            setupButtonOnClickListener();
            debug = view.findViewWithTag("debug");
            if (getActivity() instanceof OnBoardingActivity) {
                ((OnBoardingActivity) getActivity()).initDrawerForFragment(rootView);
            }
            if (!getResources().getBoolean(R.bool.showPoweredByText)) {
                poweredBy.setVisibility(View.GONE);
            }
            // a matrix scaled bgImage is scaled to the screen width
            ImageView imageView = rootView.findViewById(R.id.bgImage);
            // Example: a 1080-pixel-wide display and a 540-pixel intrinsic drawable width give a
            // scale of 2, applied to both axes so the aspect ratio holds.
            if (imageView != null && imageView.getScaleType().equals(ImageView.ScaleType.MATRIX)) {
                Matrix matrix = imageView.getImageMatrix();
                float drawableWidth = imageView.getDrawable().getIntrinsicWidth();
                float scale = getResources().getDisplayMetrics().widthPixels / drawableWidth;
                matrix.postScale(scale, scale);
                imageView.setImageMatrix(matrix);
            }

        }
        return rootView;
    }

    private void openDeveloperMode(View view) {
        Intent intent = new Intent(getContext(), DeveloperModeActivity.class);
        startActivity(intent);
    }

    /**
     * Pairs with unregister in onStop, so switch events arrive only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    private void setupButtonOnClickListener() {
        loginButton = view.findViewWithTag("landing_button_login");
        if (loginButton != null)
            loginButton.setOnClickListener(view -> {
                changeStates(false);
                if (getResources().getBoolean(R.bool.useMicrosoftLogin)) {
                    // Set in the activity's main view model before the thread starts; onResume
                    // reads it when the user comes back from the login UI.
                    activity.mainViewModel.setWaitForResponseFromMicrosoftLoginRequest(true);
                    // acquireToken runs off the main thread; its checked exceptions are caught
                    // inside the thread and reported through showMessage, which posts the toast
                    // back to the UI thread.
                    Thread interactiveAuthThread = new Thread(() -> {
                        Timber.i("Starting interactive auth");
                        try {
                            String upn = mUserAccount != null ? mUserAccount.getUPN() : null;
                            String[] scopes = {EasysquareApplication.getInstance().getString(R.string.msal_scopes)};
                            MSALUtil.acquireToken(OnBoardingMainFragment.this.activity, scopes, upn, new MSAuthCallback(activity, mEnrollmentManager));
                        } catch (MsalException | InterruptedException exception) {
                            Timber.e(exception, getString(R.string.err_auth), Level.SEVERE);
                            String msg = "Authentication exception occurred - check logcat for more details.";
                            showMessage(msg);
                        }
                    });
                    interactiveAuthThread.start();

                } else
                    startActivityWithAnimation(IntentUtils.getLoginActivityIntent(null));
            });

        registrationButton = view.findViewWithTag("landing_button_register");
        if (registrationButton != null) {
            registrationButton.setOnClickListener(view -> {
                changeStates(false);
                startActivityWithAnimation(IntentUtils.getRegistrationActivityIntent());
            });
        }

        demoButton = view.findViewWithTag("demo_container");
        if (demoButton != null)
            demoButton.setOnClickListener(view -> {
                changeStates(false);
                final String demoPassword = getString(R.string.demoPassword);
                // The account is looked up by the demoUser string resource with a null second
                // argument; its authentication server URL plus the authenticate path segment form
                // the request path.
                final ESQAccount account = accountManager.accountWithUsername(getString(R.string.demoUser), null);
                final String authenticationPath = account.getAuthenticationServerUrl() + APIConstants.AUTHENTICATE_PATH_SEGMENT;
                EasySquareCallBuilder callBuilder = new EasySquareCallBuilder();
                // The builder contributes the query parameters and header fields, including the
                // FCM token, while the credentials travel in the request body.
                EasySquareCall request = callBuilder
                        .addFcmToken()
                        .build();

                // LinkedHashMap keeps username before password in the encoded body string.
                LinkedHashMap<String, String> bodyParameters = new LinkedHashMap<>();
                bodyParameters.put(APIConstants.Parameter.USERNAME.toString(), account.getUsername());
                bodyParameters.put(APIConstants.Parameter.PASSWORD.toString(), demoPassword);
                String body = Utils.getBodyStringFromMap(bodyParameters);

                Call<AuthenticationResponse> call = RestClient.getInstance().getApi().authenticate(authenticationPath, request.getParameters(), Utils.createRequestBody(body), request.headerFields());
                call.enqueue(new Callback<AuthenticationResponse>() {
                    @Override
                    public void onResponse(final Call<AuthenticationResponse> call, final Response<AuthenticationResponse> response) {
                        AuthenticationResponse authenticationResponse = response.body();
                        // Only an exact 200 stores the password and switches the current account;
                        // the jumpto value, when the body was parsed, is passed on to the root
                        // tile screen.
                        if (response.code() == 200) {
                            account.setPassword(demoPassword);
                            accountManager.setCurrentAccount(account);
                            startActivityWithAnimation(IntentUtils.getRootTileActivityIntent(authenticationResponse != null ? authenticationResponse.getJumpto() : null));
                        }
                        // Any non-2xx response re-enables the buttons and shows a connection
                        // error, unless the screen has been left. A 2xx other than 200 does
                        // neither, so the buttons stay disabled until onResume.
                        if (!response.isSuccessful() && isAdded()) {
                            changeStates(true);
                            Toast.makeText(getContext(), getString(R.string.onboarding_connection_error), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                        // A network or conversion failure re-enables the controls and logs the
                        // error, without a toast.
                        changeStates(true);
                        Timber.e(t, "onFailure");
                    }
                });
            });

        spacer = view.findViewById(R.id.btn_spacer);

        updateButtonStates();
    }

    private void startActivityWithAnimation(Intent intent) {
        // The fragment may already be detached when a network callback starts the activity. In
        // that case nothing is started.
        if (getActivity() != null) {
            startActivity(intent);
            // The new screen slides in from the right while this one exits to the left.
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume, the is_first_start preference, which defaults to true, is written
        // back as false.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean isFirstStart = prefs.getBoolean("is_first_start", true);
        if (isFirstStart) {
            SharedPreferences.Editor e = prefs.edit();
            e.putBoolean("is_first_start", false);
            e.apply();
        }
        // Returning to this screen re-enables every control that a login, registration or demo tap
        // disabled, and refreshes button visibility.
        changeStates(true);

        if (activity.mainViewModel.isWaitForResponseFromMicrosoftLoginRequest()) {
            changeStates(true);
        }

        showTestLabelForTestVersion();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Enables the three buttons one by one, so unlike changeStates this works even without a
        // debug view, and it leaves debug itself unchanged.
        if (demoButton != null) {
            demoButton.setEnabled(true);
        }
        if (registrationButton != null) {
            registrationButton.setEnabled(true);
        }
        if (loginButton != null) {
            loginButton.setEnabled(true);
        }
    }

    /**
     * All four views must exist, or nothing changes. Only enabling triggers updateButtonStates;
     * disabling keeps the current visibility.
     */
    private void changeStates(boolean on) {
        if (loginButton != null && registrationButton != null && demoButton != null && debug != null) {
            loginButton.setEnabled(on);
            registrationButton.setEnabled(on);
            demoButton.setEnabled(on);
            debug.setEnabled(on);

            if (on) {
                updateButtonStates();
            }
        }
    }

    /**
     * Returns early until the content view, the host activity and its drawer view model all exist.
     * Registration shows only when the hasRegister flag is true and the service list head has
     * non-empty terms and privacy URLs; with no head, it is hidden. Demo shows only when both the
     * demo user and demo password strings are non-empty.
     */
    void updateButtonStates() {
        if (view == null || activity == null || activity.drawerViewModel == null) {
            return;
        }
        final Resources resources = view.getResources();
        boolean showDemo = !TextUtils.isEmpty(resources.getString(R.string.demoUser)) && !TextUtils.isEmpty(resources.getString(R.string.demoPassword));

        resources.getBoolean(R.bool.portrait_only);
        if (activity.drawerViewModel.getServiceListHead() != null) {
            boolean hasRegistrationResources = !TextUtils.isEmpty(activity.drawerViewModel.getServiceListHead().getTermsUrl()) && !TextUtils.isEmpty(activity.drawerViewModel.getServiceListHead().getPrivacyUrl());
            boolean showRegistration = resources.getBoolean(R.bool.hasRegister) && hasRegistrationResources;
            registrationButton.setVisibility(showRegistration ? View.VISIBLE : View.GONE);
        } else {
            registrationButton.setVisibility(View.GONE);
        }
        // A hidden demo button is INVISIBLE in landscape, so it keeps its space, and GONE in
        // portrait, so the layout collapses around it.
        demoButton.setVisibility(showDemo ? View.VISIBLE : (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? View.INVISIBLE : View.GONE));
    }

    private void showMessage(final String message) {
        // Toasts must be shown on the UI thread, and this method is called from the interactive
        // auth thread.
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }

    private void showTestLabelForTestVersion() {
    }

    /**
     * Delivered on the main thread, so the labels can be changed directly: checked shows both
     * labels, and unchecked removes them from the layout. Either label may be missing from the
     * current layout, hence the null checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchChangeEvent(SwitchChangeEvent event) {
        if (event.switchIsChecked) {
            if (this.testVersionLabelOnboardingMainFragment != null) {
                this.testVersionLabelOnboardingMainFragment.setVisibility(View.VISIBLE);
            }
            if (this.testVersionLabelOnboardingMainFragmentLandscape != null) {
                this.testVersionLabelOnboardingMainFragmentLandscape.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.testVersionLabelOnboardingMainFragment != null) {
                this.testVersionLabelOnboardingMainFragment.setVisibility(View.GONE);
            }
            if (this.testVersionLabelOnboardingMainFragmentLandscape != null) {
                this.testVersionLabelOnboardingMainFragmentLandscape.setVisibility(View.GONE);
            }
        }
    }
}
