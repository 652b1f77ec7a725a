/*
 * Lets a user choose a new password, typed twice, and sends it to the server's set-password
 * endpoint with the username and registration id from the intent's string array. A text watcher on
 * both fields keeps the activate button enabled only while the two entries are non-empty and
 * equal. On a 200 response the password is also stored on the local account, that account becomes
 * current, passwordSet is raised and a service call is started. When that call delivers service
 * data to updateServiceData, the callback's onSuccess opens the root tiles. Failures go through
 * the same callback and show either the server message on the form or a connection warning screen.
 */
package com.zenrivo.easysquare.usecases.onboarding.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenrivo.easysquare.DrawerActivity;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.RestClient;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse;
import com.zenrivo.easysquare.data.service.ServiceFolder;
import com.zenrivo.easysquare.data.service.ServiceItem;
import com.zenrivo.easysquare.database.ServiceListData;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.util.Utils;

import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * This activity is for activating a user by setting a new password.
 */
public class ActivateUserActivity extends DrawerActivity {
    /**
     * String array extra holding the username, the registration id and a further account value
     */
    public static final String EXTRAS_VERIFY_INFO = "verifi_info";

    /**
     * Read in initView; indices 0 and 1 go into the request body, and indices 0 and 2 select the
     * local account after success.
     */
    private String[] stringExtras;
    private TextInputLayout passwordInputLayout1;
    private TextInputLayout passwordInputLayout2;
    private TextInputEditText passwordInput1;
    private TextInputEditText passwordInput2;
    private MaterialButton activateUserBtn;
    /**
     * Raised only after the server accepted the new password, so the next updateServiceData
     * completes the activation instead of building the form.
     */
    private boolean passwordSet = false;
    /**
     * Latest service list data; onSuccess scans it to decide the FSC flag.
     */
    private ServiceListData sld;

    public interface ActivateCallBack {
        void onSuccess();

        void onFailure(String message);
    }

    /**
     * Single route for the request outcome: success leaves for the root tiles, failure stays on
     * this form or shows a warning screen.
     */
    private ActivateCallBack callback = new ActivateCallBack() {

        @Override
        public void onSuccess() {
            // open the root tiles, telling them whether a service still needs an FSC code
            Intent startIntent = IntentUtils.getRootTileActivityIntent(mainViewModel.getEntryUri());
            // Without service data the intent is sent with no "fsc_fst" extra at all.
            if (null != sld) {
                // The loops stop at the first service item whose FSC status is needed, so the flag
                // ends true only on a break; for example folders A {ok} and B {ok, needed} end
                // true at B's second item, while all-ok folders end false.
                boolean gotoFSC = false;
                for (ServiceFolder serviceFolder : sld.getFolderList()) {
                    for (ServiceItem nxtServiceItem : serviceFolder.getServiceItems()) {
                        gotoFSC = nxtServiceItem.getFSCStatus().equals(ServiceItem.FS_CODE_STATUS.needed);
                        if (gotoFSC) {
                            break;
                        }
                    }
                    if (gotoFSC) {
                        break;
                    }
                }
                startIntent.putExtra("fsc_fst", gotoFSC);
            }
            startActivityForwardAnimation(startIntent);
        }

        @Override
        public void onFailure(String errorMessage) {
            // With connectivity the error is shown on the first password field; without it, a
            // ConfirmationActivity opens with the WARNING icon and the connection error text.
            if (mainViewModel.hasConnectivity()) {
                // The layouts are bound only in initView, so a failure before that has nothing to
                // show the error on.
                if (passwordInputLayout1 == null) {
                    return;
                }
                passwordInputLayout1.setError(errorMessage);
                // Re-enables the button that activateUserClicked disabled, as long as both fields
                // still match.
                updateClickableEnabledState();
            } else {
                updateClickableEnabledState();
                startActivityForwardAnimation(IntentUtils.getConfirmationActivityIntent(null,
                        getString(R.string.confirmation_errorconnection), ConfirmationActivity.WARNING));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_drawer_label_scroll, R.layout.content_activation);

        setTitle(R.string.activate_label);
        drawerViewModel.setShowDrawer(false);
    }

    @Override
    protected void updateServiceData(ServiceListData sld) {
        super.updateServiceData(sld);
        this.sld = sld;
        // After a successful change, the service call started in onResponse ends here and finishes
        // the flow; otherwise this is an ordinary data arrival and the form is built.
        if (passwordSet) {
            callback.onSuccess();
        } else {
            initView(null);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initView(View view) {
        // view has already been initialized, dont do this again!!
        if (drawer != null) {
            return;
        }
        super.initView(view);

        stringExtras = getIntent().getStringArrayExtra(EXTRAS_VERIFY_INFO);
        passwordInputLayout1 = (TextInputLayout) findViewById(R.id.textinputlayout_activation_password1);
        passwordInputLayout2 = (TextInputLayout) findViewById(R.id.textinputlayout_activation_password2);
        passwordInput1 = (TextInputEditText) findViewById(R.id.textinputedittext_activation_password1);
        passwordInput2 = (TextInputEditText) findViewById(R.id.textinputedittext_activation_password2);
        activateUserBtn = (MaterialButton) findViewById(R.id.btn_activation_primary);
        // Both fields start empty, so the button starts disabled and the helper shows the mismatch
        // text.
        updateClickableEnabledState();
        passwordInput1.addTextChangedListener(textWatcher);
        passwordInput2.addTextChangedListener(textWatcher);
    }

    /**
     * Activate the user when the button is enabled.
     */
    public void activateUserClicked(View view) {
        if (arePasswordConditionCorrect()) {
            // the password must match
            activateUserBtn.setEnabled(false);
            setPasswordRequest(String.valueOf(passwordInput1.getText()));
        }
    }

    /**
     * This will be called after the user has given in a correct password. The password will be set.
     */
    public void setPasswordRequest(final String password) {
        // The built call carries the FCM token; its parameters and header fields travel with the
        // request.
        EasySquareCall call = new EasySquareCallBuilder().addFcmToken().build();

        // LinkedHashMap keeps insertion order, so the body lists username, new password and
        // registration id in that order.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(APIConstants.Parameter.USERNAME.toString(), stringExtras[0]);
        params.put(APIConstants.Parameter.NEW_PASSWORD.toString(), password);
        params.put(APIConstants.Parameter.REG_ID.toString(), stringExtras[1]);

        String body = Utils.getBodyStringFromMap(params);
        // The server URL is read on each request, so the endpoint follows whichever server is
        // current at that moment.
        final String endPointUrl = APIConstants.currentEasysquareServerUrl() + APIConstants.SET_PASSWORD_PATH_SEGMENT;
        RestClient.getInstance().getApi().authenticate(endPointUrl, call.getParameters(),
                Utils.createRequestBody(body), call.headerFields()).enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                if (callback == null) {
                    return;
                }

                // Only exactly 200 counts as success; any other code, including other 2xx codes,
                // takes the error branch.
                if (response.code() == 200) {
                    // already changed on the server
                    // we also need to change it on the device !!

                    ESQAccount account = mainViewModel.getAccountManager()
                            .accountWithUsername(stringExtras[0], stringExtras[2]);
                    // The device copy of the password must match the server's, or later logins
                    // from this account would use the old one.
                    account.setPassword(password);
                    mainViewModel.getAccountManager().setCurrentAccount(account);

                    passwordSet = true;
                    // Its result comes back through updateServiceData, where the raised
                    // passwordSet triggers onSuccess.
                    drawerViewModel.startServiceCall(mainViewModel.hasConnectivity());
                } else {
                    Timber.e("Could not set password because of code = %d", response.code());
                    // The server's error body is parsed for a readable message; when parsing
                    // yields null, the text falls back to the HTTP code.
                    AuthenticationResponse authenticationResponse = mainViewModel.getAccountManager().
                            convertErrorBodyToAuthenticateResponse(response.errorBody());
                    if (authenticationResponse != null) {
                        callback.onFailure(authenticationResponse.getMessageText());
                    } else {
                        callback.onFailure("Could not set password because of code = " + response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                if (callback != null) {
                    // Network failures pass the throwable's message, which the callback shows on
                    // the form.
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * Runs at view setup, after every text change and after a failed request.
     */
    private void updateClickableEnabledState() {
        // Button will be disabled until the correct password given in
        if (activateUserBtn == null || passwordInputLayout2 == null) {
            // Before initView has bound the views there is nothing to update.
            return;
        }

        boolean passwordMatched = arePasswordConditionCorrect();
        activateUserBtn.setEnabled(passwordMatched);
        // The helper text under the second field tells the user whether the two entries match.
        passwordInputLayout2.setHelperText(getResources().getString(passwordMatched ?
                R.string.activate_helpermatch : R.string.activate_helpermiss));
    }

    /**
     * Returns whether the value provide for password and repeat password is exactly same
     */
    private boolean arePasswordConditionCorrect() {
        if (passwordInput1 != null && passwordInput2 != null) {
            String password1 = String.valueOf(passwordInput1.getText());
            String password2 = String.valueOf(passwordInput2.getText());
            // For example "abc" and "abc" give true, "abc" and "abd" give false, and two empty
            // fields give false although they are equal.
            return !(password1.isEmpty() || password2.isEmpty()) && password1.equals(password2);
        }
        return false;
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only afterTextChanged matters: every edit to either field re-checks the match.
            updateClickableEnabledState();
        }
    };
}
