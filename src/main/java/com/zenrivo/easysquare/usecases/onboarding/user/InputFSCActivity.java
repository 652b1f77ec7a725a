/*
 * Lets the user enter an FSC code, by typing or by scanning a QR code, checks its syntax locally
 * and posts it to the account's authentication server for activation. The request button either
 * asks the server which verification methods exist, or resends a code through the mail or SMS
 * channel already chosen. activityMode is the shared state that switches the same input field and
 * activate button between FSC activation and numeric verification-code checking. It changes only
 * when the mail/phone screen returns OK. Every follow-up screen is started with
 * startActivityForResult, and onActivityResult routes its result by request code.
 */
package com.zenrivo.easysquare.usecases.onboarding.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenrivo.easysquare.AuthenticatedBaseActivity;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.RestClient;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse;
import com.zenrivo.easysquare.data.onboarding.VerificationMethodsResponse;
import com.zenrivo.easysquare.database.ServiceListData;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.util.AppConstants;
import com.zenrivo.easysquare.util.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings({"StringConcatenationMissingWhitespace", "WeakerAccess"})
public class InputFSCActivity extends AuthenticatedBaseActivity {

    // Intent extra key under which the QR reader screen returns the scanned text. It is read in
    // onActivityResult when the reader finishes with RESULT_OK.
    public static final String FSC_READER_RESULT = "fsc_reader_result";
    // Request codes for startActivityForResult. They must stay distinct, because onActivityResult
    // dispatches only on these values. Success and error screens get separate codes so that only
    // the error screen can lead to a retry.
    private static final int FSC_READER_ACTIVITY = 1;
    private static final int FSC_ERROR_ACTIVITY_ERROR = 2;
    private static final int FSC_ERROR_ACTIVITY_SUCCESS = 3;
    private static final int FSC_VERIMETH_ACTIVITY = 4;
    // Keys for the result Intents of the method-choice and mail/phone screens: the chosen
    // VerificationMethod as a serializable extra, and the address the code was sent to.
    public static final String FSC_VERIFY_METHODS_RESULT = "fsc_verimeth_result";
    public static final String FSC_VERIFY_MAILPHONE = "fsc_verimeth_mailphone";
    private static final int FSC_MAILPHONE_ACTIVITY = 5;

    // Values of activityMode. FSC means the field holds an activation code. SMS and MAIL mean it
    // holds a numeric verification code, and they decide which success screen opens and which
    // channel a resend uses.
    private static final int ACTIVITY_MODE_FSC = 0;
    private static final int ACTIVITY_MODE_SMS = 1;
    private static final int ACTIVITY_MODE_MAIL = 2;

    private CollapsingToolbarLayout toolbarLayout;

    private TextView requestTV;
    private TextView infoView1;
    private TextView infoView2;
    private TextView topNote;
    private TextView editHeadlineTv;

    private MaterialButton requestBtn;
    private MaterialButton activateBtn;
    private MaterialButton scanBtn;

    private TextInputEditText qrInput;
    private TextInputLayout qrLayout;

    private int activityMode;
    // Country codes string from the last verification-methods response, passed on to the method
    // screens. It stays empty if that request failed or returned no body.
    private String verificationCountries;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each new instance starts in activation mode with no country list. Later, server
        // responses and activity results change these values.
        activityMode = ACTIVITY_MODE_FSC;
        verificationCountries = "";

        initContent(R.layout.activity_drawer_label_scroll, R.layout.content_input_fsc);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        setTitle(R.string.input_label);
        drawerViewModel.setShowDrawer(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
        // The whole block is skipped when drawer is already set, so views and listeners are bound
        // only in a pass where drawer is still null.
        if (drawer == null) {
            super.initView(v);

            // get references to all relevant GUI elements
            infoView1 = findViewById(R.id.textview_input_info1);
            infoView2 = findViewById(R.id.textview_input_info2);
            requestTV = findViewById(R.id.textview_input_requestfsc);
            topNote = findViewById(R.id.textview_input_topnote);
            editHeadlineTv = findViewById(R.id.textview_input_titlefsc);

            // request button
            requestBtn = findViewById(R.id.input_fsc_btn_request);
            requestBtn.setOnClickListener(view -> startRequestFscIntent());
            // The request button and its caption are shown or hidden together, according to a
            // boolean resource.
            if (!getResources().getBoolean(R.bool.showRequestFscButton)) {
                requestBtn.setVisibility(View.GONE);
                requestTV.setVisibility(View.GONE);
            } else {
                requestBtn.setVisibility(View.VISIBLE);
                requestTV.setVisibility(View.VISIBLE);
            }

            // scan QR button
            scanBtn = findViewById(R.id.input_fsc_btn_scan);
            scanBtn.setOnClickListener(view -> showQRScanner());

            // FSC edit and layout
            qrInput = findViewById(R.id.textinputedittext_input_qr);
            // On each text change the watcher clears a pending error only if the field is now
            // empty; see updateClickableEnabledState.
            qrInput.addTextChangedListener(textListener);
            qrInput.setOnEditorActionListener((v1, actionId, event) -> {
                // the "done" action of the soft keyboard submits the code
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Same mode dispatch as the activate button, so a keyboard submit and a button
                    // press take the same path. Returning true consumes the action.
                    if (activityMode == ACTIVITY_MODE_FSC) {
                        doActivation();
                    } else {
                        doVerification();
                    }
                    return true;
                }
                return false;
            });
            qrLayout = findViewById(R.id.textinputlayout_input_qr);

            // activate button
            activateBtn = findViewById(R.id.input_fsc_btn_activate);
            activateBtn.setOnClickListener(view -> {
                if (activityMode == ACTIVITY_MODE_FSC) {
                    doActivation();
                } else {
                    doVerification();
                }
            });
        }
    }

    // In MAIL or SMS mode the address screen opens directly for the current channel, reusing
    // verificationCountries. In FSC mode the server is first asked for the available methods. The
    // error screen's retry also comes through here.
    private void startRequestFscIntent() {
        if (activityMode == ACTIVITY_MODE_MAIL) {
            startActivityForResult(IntentUtils.getRequestFSCWithMethodActivityIntent(getIntent().getStringExtra("fsc_xcs"), VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_MAIL, verificationCountries), FSC_MAILPHONE_ACTIVITY);
        } else if (activityMode == ACTIVITY_MODE_SMS) {
            startActivityForResult(IntentUtils.getRequestFSCWithMethodActivityIntent(getIntent().getStringExtra("fsc_xcs"), VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_SMS, verificationCountries), FSC_MAILPHONE_ACTIVITY);
        } else {
            getActivationMethods();
        }
    }

    // Only afterTextChanged acts; the interface requires the other two callbacks.
    private final TextWatcher textListener = new TextWatcher() {
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            // not used
        }

        public void afterTextChanged(final Editable s) {
            updateClickableEnabledState(true);
        }

        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // not used
        }
    };

    // Clears the field error when resetInputError is false. When it is true, the error is cleared
    // only if the field is empty. Example: after an error, typing "12" keeps the error and
    // deleting back to "" clears it. A submit passes false, so the error is always cleared first.
    private void updateClickableEnabledState(final boolean resetInputError) {
        // clear the input error when forced or when the input is empty
        if (nonNullViewElements()) {
            String fsc = String.valueOf(qrInput.getText());
            if (!resetInputError || TextUtils.isEmpty(fsc)) {
                qrLayout.setError("");
            }
        }
    }

    // check for non-null GUI element references, to avoid crashes in broken situations
    private boolean nonNullViewElements() {
        return activateBtn != null && qrInput != null && requestBtn != null;
    }

    // check if activation code has a valid syntax
    private boolean isActivationSyntaxOk(final String candCode) {
        // only short FSC codes are accepted: they end with a / followed by six alphanumeric characters
        if (candCode == null || candCode.length() < 7) {
            return false;
        }
        // Only the last seven characters are tested, so any prefix is accepted. Example:
        // "abc/Q1w2E3" has the tail "/Q1w2E3", which matches. "Q1w2E3" is shorter than seven
        // characters and fails. "ab/Q1w2E" has the tail "b/Q1w2E" and fails.
        final String lastSevenChars = candCode.substring(candCode.length() - 7);
        return lastSevenChars.matches("/[A-Za-z0-9]{6}");
    }

    // check if verification code has a valid syntax
    private boolean isVerificationSyntaxOk(final String candCode) {
        if (candCode == null) {
            return false;
        }
        // Accepts one or more digits with no length limit. "0042" passes; "42a" and "" fail.
        return candCode.matches("^[0-9]+$");
    }

    // Asks the server which verification methods the account can use. A single method (option hint
    // not MULTIPLE) opens its request screen directly. MULTIPLE opens the choice screen for a
    // result. An empty body, a non-200 status or a network failure all fall back to the letter
    // method with an empty country list.
    private void getActivationMethods() {
        // This request carries the FCM token but, unlike doVerification, no CSRF header.
        final EasySquareCall easySquareCall = new EasySquareCallBuilder().addFcmToken().build();
        final String url = account.getAuthenticationServerUrl() + APIConstants.VERIFICATION_METHODS_PATH_SEGMENT;

        RestClient.getInstance().getApi().getVerificationMethods(
                url,
                easySquareCall.getParameters(),
                easySquareCall.headerFields())
                .enqueue(new Callback<VerificationMethodsResponse>() {
                    @Override
                    public void onResponse(final Call<VerificationMethodsResponse> call, final Response<VerificationMethodsResponse> response) {
                        if (response.code() == 200 && response.body() != null) {
                            // The country list is stored before branching, so both the direct
                            // screen and a later choice made through onActivityResult receive it.
                            verificationCountries = response.body().getCountryCodesString();
                            if (response.body().getOptionHint() != VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_MULTIPLE) {
                                // No request code is given here, unlike the MULTIPLE branch, so
                                // the FSC_MAILPHONE_ACTIVITY branch that switches to verification
                                // mode is not tied to this launch.
                                startActivityForwardAnimation(IntentUtils.getRequestFSCWithMethodActivityIntent(getIntent().getStringExtra("fsc_xcs"), response.body().getOptionHint(), verificationCountries));
                            } else {
                                startActivityForResult(IntentUtils.getRequestFSCVerificationMethodActivityIntent(
                                        getIntent().getStringExtra("fsc_xcs"),
                                        response.body().getHasSmsOption(),
                                        response.body().getHasEmailOption(),
                                        response.body().getHasLetterOption()),
                                        FSC_VERIMETH_ACTIVITY);
                            }
                        } else if (response.code() == 200) {   // no methods list; fallback to letter
                            startActivityForwardAnimation(IntentUtils.getRequestFSCWithMethodActivityIntent(getIntent().getStringExtra("fsc_xcs"), VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_LETTER, ""));
                        } else {    // server problem; fallback to letter
                            startActivityForwardAnimation(IntentUtils.getRequestFSCWithMethodActivityIntent(getIntent().getStringExtra("fsc_xcs"), VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_LETTER, ""));
                        }
                    }

                    @Override
                    public void onFailure(final Call<VerificationMethodsResponse> call, final Throwable t) {
                        // no response; fallback to letter
                        startActivityForwardAnimation(IntentUtils.getRequestFSCWithMethodActivityIntent(getIntent().getStringExtra("fsc_xcs"), VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_LETTER, ""));
                    }
                });
    }

    // Submits a numeric verification code in SMS or MAIL mode. It returns silently if there is no
    // account or the views are not bound. Local syntax errors set the field error and stop before
    // any request. A 200 opens the success screen for the current mode; any other status, or a
    // network failure, shows the invalid-code error.
    private void doVerification() {
        if (account == null) {
            return;
        }

        if (!nonNullViewElements()) {
            return;
        }

        // so we are clicked and have an account: First, remove error
        updateClickableEnabledState(false);

        final String verificationCode = String.valueOf(qrInput.getText());
        // Empty and malformed input show the same message here, while doActivation gives them
        // separate messages.
        if (verificationCode.isEmpty()) {
            qrLayout.setError(getString(R.string.input_fsc_code_invalid));
            return;
        }

        if (!isVerificationSyntaxOk(verificationCode)) {
            qrLayout.setError(getString(R.string.input_fsc_code_invalid));
            return;
        }

        qrLayout.setError("");

        // Unlike the activation call, this request carries a CSRF token header and sends only the
        // code as its body.
        final EasySquareCall easySquareCall = new EasySquareCallBuilder()
                .addCsrfTokenHeader(true)
                .build();

        final Map<String, String> params = new HashMap<>();
        params.put("code", verificationCode);
        final String body = Utils.getBodyStringFromMap(params);
        final String url = account.getAuthenticationServerUrl() + APIConstants.VERIFICATION_VERIFY_CODE_PATH_SEGMENT;

        RestClient.getInstance().getApi().verifyCode(
                url,
                easySquareCall.getParameters(),
                Utils.createRequestBody(body),
                easySquareCall.headerFields())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(final Call<String> call, final Response<String> response) {
                        // Any status other than 200 counts as a wrong code. Only MAIL mode selects
                        // the mail success screen; every other mode gets the SMS variant.
                        if (response.code() == 200) {
                            // show result screen
                            startActivityForResult(IntentUtils.getFscErrorIntent(activityMode != ACTIVITY_MODE_MAIL ? FscErrorActivity.FSC_RESULT_SUCCESS_SMS : FscErrorActivity.FSC_RESULT_SUCCESS_MAIL), FSC_ERROR_ACTIVITY_SUCCESS);
                        } else {
                            qrLayout.setError(getString(R.string.input_fsc_code_invalid));
                            // Passing true keeps the error just set as long as the field still
                            // holds text.
                            updateClickableEnabledState(true);
                        }
                    }

                    @Override
                    public void onFailure(final Call<String> call, final Throwable t) {
                        qrLayout.setError(getString(R.string.input_fsc_code_invalid));
                        updateClickableEnabledState(true);
                    }
                });
    }

    // Submits an FSC code for activation. It uses the same guards as doVerification, but empty and
    // malformed input get different messages. The code goes both into the call builder and into
    // the body as the FS_CODE parameter.
    private void doActivation() {
        if (account == null) {
            return;
        }

        if (!nonNullViewElements()) {
            return;
        }

        // so we are clicked and have an account: First, remove error
        updateClickableEnabledState(false);

        final String fscCode = String.valueOf(qrInput.getText());
        if (fscCode.isEmpty()) {
            qrLayout.setError(getString(R.string.input_error1));
            return;
        }

        if (!isActivationSyntaxOk(fscCode)) {
            qrLayout.setError(getString(R.string.input_error2));
            return;
        }

        qrLayout.setError("");

        final EasySquareCall easySquareCall = new EasySquareCallBuilder()
                .codeActivation(fscCode)
                .addFcmToken()
                .build();
        final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put(APIConstants.Parameter.FS_CODE.toString(), fscCode);
        final String url = account.getAuthenticationServerUrl() + APIConstants.ACTIVATE_FSC_PATH_SEGMENT;
        final String body = Utils.getBodyStringFromMap(params);

        RestClient.getInstance().getApi().authenticate(
                url,
                easySquareCall.getParameters(),
                Utils.createRequestBody(body),
                easySquareCall.headerFields())
                .enqueue(new Callback<AuthenticationResponse>() {
                    @Override
                    public void onResponse(final Call<AuthenticationResponse> call, final Response<AuthenticationResponse> response) {
                        // On 200 the account is flagged as activated before the success screen
                        // opens; that screen's result finishes this activity. Any other status
                        // opens the error screen, whose OK result leads back into the request
                        // flow.
                        if (response.code() == 200) {
                            account.setFscActivationSucceeded(true);
                            // show success screen
                            startActivityForResult(IntentUtils.getFscErrorIntent(FscErrorActivity.FSC_RESULT_SUCCESS), FSC_ERROR_ACTIVITY_SUCCESS);
                        } else {
                            startActivityForResult(IntentUtils.getFscErrorIntent(FscErrorActivity.FSC_RESULT_ERROR), FSC_ERROR_ACTIVITY_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(final Call<AuthenticationResponse> call, final Throwable t) {
                        // A network failure keeps the user on this screen with an inline error
                        // instead of opening the error screen.
                        qrLayout.setError(getString(R.string.input_error2));
                        updateClickableEnabledState(true);
                    }
                });
    }

    // If camera permission is missing, checkPermissions requests it and returns false. The scanner
    // then opens from onRequestPermissionsResult once the permission is granted.
    private void showQRScanner() {
        if (checkPermissions()) {
            // hide virtual keyboard (if shown)
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Hides the keyboard before the scanner opens so it does not stay up over the
                // scanner.
                imm.hideSoftInputFromWindow(qrInput.getWindowToken(), 0);
            }
            // show QR scanner activity
            startActivityForResult(IntentUtils.getRequestFscQrReaderIntent(), FSC_READER_ACTIVITY);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A scanned code always goes to doActivation, whatever activityMode is. A null Intent puts
        // empty text in the field, which doActivation rejects with the empty-field error.
        if (requestCode == FSC_READER_ACTIVITY && resultCode == RESULT_OK) {
            final String fscCode = data != null ? data.getStringExtra(FSC_READER_RESULT) : "";
            qrInput.setText(fscCode);
            doActivation();
        } else if (requestCode == FSC_READER_ACTIVITY && resultCode == RESULT_CANCELED) {
            // cancel was chosen: empty field and remove error message
            qrInput.setText("");
            qrLayout.setError("");
        } else if (requestCode == FSC_ERROR_ACTIVITY_SUCCESS) {
            // leave FSC activity
            finish();
        } else if (requestCode == FSC_ERROR_ACTIVITY_ERROR) {
            // user wants to try again with another FSC
            if (resultCode == RESULT_OK) {
                // A retry re-enters the request flow. In FSC mode that fetches the verification
                // methods again.
                startRequestFscIntent();
            } else {
                finish();
            }
        } else if (requestCode == FSC_VERIMETH_ACTIVITY) {
            // a verification method was chosen: ask for phone or email address
            if (resultCode == RESULT_OK) {
                // Starts as NONE, so a missing Intent or a NONE choice opens nothing and leaves
                // the screen unchanged.
                VerificationMethodsResponse.VerificationMethod method = VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_NONE;
                if (data != null) {
                    method = (VerificationMethodsResponse.VerificationMethod) data.getSerializableExtra(FSC_VERIFY_METHODS_RESULT);
                }
                if (method != VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_NONE) {
                    startActivityForResult(IntentUtils.getRequestFSCWithMethodActivityIntent(getIntent().getStringExtra("fsc_xcs"), method, verificationCountries), FSC_MAILPHONE_ACTIVITY);
                }
            }
        } else if (requestCode == FSC_MAILPHONE_ACTIVITY) {
            // code was sent: switch to verification mode
            qrLayout.setError("");
            qrInput.setText("");
            // Field and error are cleared on every result, including cancel. The switch to
            // verification mode happens only on OK.
            if (resultCode == RESULT_OK) {
                final String address = data != null ? data.getStringExtra(FSC_VERIFY_MAILPHONE) : "";
                // MAIL is assumed when no Intent comes back. Otherwise the returned method
                // decides, and anything other than MAIL selects SMS mode. From then on, the
                // activate button and keyboard submit call doVerification, and the request button
                // resends through the same channel.
                VerificationMethodsResponse.VerificationMethod method = VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_MAIL;
                if (data != null) {
                    method = (VerificationMethodsResponse.VerificationMethod) data.getSerializableExtra(FSC_VERIFY_METHODS_RESULT);
                }
                setTitle(getResources().getString(R.string.input_fsc_title_verify));
                requestTV.setVisibility(View.GONE);
                infoView1.setVisibility(View.VISIBLE);
                infoView2.setVisibility(View.VISIBLE);
                // The scan button is hidden because a scan always runs doActivation.
                scanBtn.setVisibility(View.GONE);
                editHeadlineTv.setText(R.string.input_fsc_veriheadline);
                qrLayout.setHint(R.string.input_fsc_veriheadline);
                requestBtn.setText(R.string.input_fsc_btn_code_again);
                if (method == VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_MAIL) {
                    activityMode = ACTIVITY_MODE_MAIL;
                    infoView1.setText(R.string.input_fsc_infotext1_mail);
                    // The returned address is inserted into the format string. It is empty when no
                    // Intent came back.
                    infoView2.setText(String.format(getString(R.string.input_fsc_infotext2_mail), address));
                    topNote.setText(R.string.input_fsc_mailtopnote);
                } else {
                    activityMode = ACTIVITY_MODE_SMS;
                    infoView1.setText(R.string.input_fsc_infotext1_sms);
                    infoView2.setText(String.format(getString(R.string.input_fsc_infotext2_sms), address));
                    topNote.setText(R.string.input_fsc_smstopnote);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // CAMERA_REQUEST_CODE must match the request code used in checkPermissions.
        if (requestCode == AppConstants.CAMERA_REQUEST_CODE) {
            // A denial, or an empty result array, does nothing. The user can tap scan again, which
            // asks for the permission again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // camera permission granted: open the scanner
                showQRScanner();
            }
        }
    }

    private boolean checkPermissions() {
        // Check for permissions
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, AppConstants.CAMERA_REQUEST_CODE);
            // permission is being requested
            return false;
        }
        return true;
    }
}
