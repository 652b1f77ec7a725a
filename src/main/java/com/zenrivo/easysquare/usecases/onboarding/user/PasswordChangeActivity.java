/*
 * Changes a user's password on the server in one of two modes. When a user extra is present, the
 * username, regid and server come from a verification link. Otherwise they come from the current
 * account, and a forced change sends the stored online password instead of asking for the old one.
 * initView connects the three fields to a shared text watcher, which keeps the button and the
 * match hint in step with arePasswordConditionCorrect, and it fetches the password policy as
 * helper text. changePasswordClicked posts the form to the set-password path, and passwordChanged
 * stores the new password on the account and moves on.
 */
package com.zenrivo.easysquare.usecases.onboarding.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.zenrivo.easysquare.data.onboarding.PasswordPolicyResponse;
import com.zenrivo.easysquare.database.ServiceListData;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.util.AppConstants;
import com.zenrivo.easysquare.util.Utils;

import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sets a new password: from a verification link (user, regid and server from the extras, no old
 * password) or for the current account (old password asked unless the change is forced).
 */
public class PasswordChangeActivity extends DrawerActivity {

    /**
     * When set, success leads to the root tile screen instead of the confirmation screen.
     */
    private boolean goToRootView;
    /**
     * Whether the old-password field is shown and required; false for a forced change or when the
     * extra says so.
     */
    private boolean showOld;
    private String username;
    private String regId;
    private String serverUrl;
    /**
     * Old password sent without asking the user; set only for a forced change on the current
     * account, otherwise null.
     */
    private String storedPassword;
    private TextInputLayout oldLayout;
    private TextInputLayout newLayout;
    private TextInputLayout repeatLayout;
    private TextInputEditText oldInput;
    private TextInputEditText newInput;
    private TextInputEditText repeatInput;
    private MaterialButton changeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_drawer_label_scroll, R.layout.content_password_change);
        setTitle(R.string.menu_caption_password);

        goToRootView = getIntent().getBooleanExtra("goToRootView", false);
        showOld = getIntent().getBooleanExtra(AppConstants.EXTRA_VERIFY_SHOWOLD, true);
        username = getIntent().getStringExtra(AppConstants.EXTRA_VERIFY_USER);
        regId = getIntent().getStringExtra(AppConstants.EXTRA_VERIFY_REGID);
        serverUrl = getIntent().getStringExtra(AppConstants.EXTRA_VERIFY_SERVERURL);
        ESQAccount account = mainViewModel.getAccountManager().getCurrentAccount();
        // Extras take priority: the current account is used only when no user extra was given.
        if (username == null && account != null) {
            username = account.getUsername();
            regId = account.getRegId();
            serverUrl = account.getAuthenticationServerUrl();
            // a forced change follows a login with the old password, so the stored one is sent
            showOld = showOld && !account.getForcedPassword();
            storedPassword = showOld ? null : account.getOnlinePassword();
        }
        // Falls back to the default server when neither the extras nor an account supply one.
        if (serverUrl == null) {
            serverUrl = APIConstants.currentEasysquareServerUrl();
        }
        drawerViewModel.setShowDrawer(false);
    }

    @Override
    protected void updateServiceData(ServiceListData sld) {
        super.updateServiceData(sld);
        initView(null);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(View view) {
        // Returns at once while drawer is non-null, so the lookups, watchers and policy request
        // run only on calls made before it is set.
        if (drawer != null) {
            return;
        }
        super.initView(view);
        oldLayout = findViewById(R.id.textinputlayout_password_old);
        newLayout = findViewById(R.id.textinputlayout_password_new);
        repeatLayout = findViewById(R.id.textinputlayout_password_repeat);
        oldInput = findViewById(R.id.textinputedittext_password_old);
        newInput = findViewById(R.id.textinputedittext_password_new);
        repeatInput = findViewById(R.id.textinputedittext_password_repeat);
        changeBtn = findViewById(R.id.btn_password_primary);
        oldLayout.setVisibility(showOld ? View.VISIBLE : View.GONE);
        oldInput.addTextChangedListener(textWatcher);
        newInput.addTextChangedListener(textWatcher);
        repeatInput.addTextChangedListener(textWatcher);
        // Sets the starting button state, which is disabled with the mismatch hint while the
        // new-password field is empty.
        updateClickableEnabledState();
        requestPasswordPolicy();
    }

    /** Shows the server's password rules under the new password field. */
    private void requestPasswordPolicy() {
        EasySquareCall call = new EasySquareCallBuilder().build();
        RestClient.getInstance().getApi().getPasswordPolicy(serverUrl + APIConstants.GET_PASSWORD_POLICY, call.getParameters(), call.headerFields())
                .enqueue(new Callback<PasswordPolicyResponse>() {
                    @Override
                    public void onResponse(Call<PasswordPolicyResponse> call, Response<PasswordPolicyResponse> response) {
                        // Helper text is set only for a 200 with non-empty text; for any other
                        // answer, and on failure, the helper is left unchanged.
                        if (response.code() == 200 && response.body() != null && !TextUtils.isEmpty(response.body().getText())) {
                            newLayout.setHelperText(response.body().getText());
                        }
                    }

                    @Override
                    public void onFailure(Call<PasswordPolicyResponse> call, Throwable t) {
                    }
                });
    }

    public void changePasswordClicked(View view) {
        // Checked again here so a click while the form is incomplete sends nothing.
        if (!arePasswordConditionCorrect()) {
            return;
        }
        // Stays disabled until showError or updateClickableEnabledState re-enables it, or until
        // the screen finishes on success.
        changeBtn.setEnabled(false);
        final String password = String.valueOf(newInput.getText());
        EasySquareCall call = new EasySquareCallBuilder().addFcmToken().build();

        // Insertion order fixes the body's field order: username, old password, new password,
        // regid.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(APIConstants.Parameter.USERNAME.toString(), username);
        // Uses the typed old password when the field is shown, otherwise the stored one; in the
        // link flow this is null and the old-password field is left out of the body.
        String oldPassword = showOld ? String.valueOf(oldInput.getText()) : storedPassword;
        if (oldPassword != null) {
            params.put(APIConstants.Parameter.OLD_PASSWORD.toString(), oldPassword);
        }
        params.put(APIConstants.Parameter.NEW_PASSWORD.toString(), password);
        // A missing regid is sent as an empty value rather than left out.
        params.put(APIConstants.Parameter.REG_ID.toString(), regId == null ? "" : regId);

        RestClient.getInstance().getApi().authenticate(serverUrl + APIConstants.SET_PASSWORD_PATH_SEGMENT, call.getParameters(),
                Utils.createRequestBody(Utils.getBodyStringFromMap(params)), call.headerFields()).enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                if (response.code() == 200) {
                    passwordChanged(password);
                    return;
                }
                // A non-200 puts the server's message on the new-password field and re-enables the
                // button if the form is still valid.
                showError(mainViewModel.getAccountManager().errorMessageOf(response));
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                // With connectivity the exception text is shown inline; without it a warning
                // screen opens and this screen stays open for a retry.
                if (mainViewModel.hasConnectivity()) {
                    showError(t.getMessage());
                } else {
                    updateClickableEnabledState();
                    startActivityForwardAnimation(IntentUtils.getConfirmationActivityIntent(null,
                            getString(R.string.confirmation_errorconnection), ConfirmationActivity.WARNING));
                }
            }
        });
    }

    private void passwordChanged(String password) {
        // The forced flag is read from the current account before the switch below, because
        // setForcedPassword(false) clears it.
        ESQAccount current = mainViewModel.getAccountManager().getCurrentAccount();
        boolean forced = current != null && current.getForcedPassword();
        // Gets the account for this username and server from the account manager and makes it
        // current, with the new password and the forced flag cleared, so the link flow also ends
        // signed in to that account.
        ESQAccount account = mainViewModel.getAccountManager().accountWithUsername(username, serverUrl);
        account.setPassword(password);
        account.setForcedPassword(false);
        mainViewModel.getAccountManager().setCurrentAccount(account);
        // A forced change or goToRootView leads to the root tiles with the entry URI; any other
        // change shows a success confirmation.
        if (goToRootView || forced) {
            startActivityForwardAnimation(IntentUtils.getRootTileActivityIntent(mainViewModel.getEntryUri()));
        } else {
            startActivityForwardAnimation(IntentUtils.getConfirmationActivityIntent(null,
                    getString(R.string.password_success), ConfirmationActivity.CHECKMARK_B));
        }
        finish();
    }

    private void showError(String message) {
        newLayout.setError(message);
        updateClickableEnabledState();
    }

    /**
     * Does nothing until initView has found the button.
     */
    private void updateClickableEnabledState() {
        if (changeBtn == null) {
            return;
        }
        boolean correct = arePasswordConditionCorrect();
        changeBtn.setEnabled(correct);
        repeatLayout.setHelperText(getString(correct ? R.string.activate_helpermatch : R.string.activate_helpermiss));
    }

    private boolean arePasswordConditionCorrect() {
        if (newInput == null || repeatInput == null) {
            return false;
        }
        String password1 = String.valueOf(newInput.getText());
        String password2 = String.valueOf(repeatInput.getText());
        // Example: an old field that is shown but empty gives false; with the old field hidden,
        // new and repeat both "abc" give true, while "abc" and "abd", or two empty fields, give
        // false.
        boolean oldGiven = !showOld || String.valueOf(oldInput.getText()).length() > 0;
        return oldGiven && !password1.isEmpty() && password1.equals(password2);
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
            // Any edit clears an earlier server error and recomputes the button state and the
            // match hint.
            newLayout.setError(null);
            updateClickableEnabledState();
        }
    };
}
