/*
 * Collects and checks the phone number or mail address for the chosen verification method and
 * sends it through RequestFSCViewModel, or for any other method sends a plain FSC request. Intent
 * extras supply the method, the allowed countries and a class string that the view model factory
 * receives. The view is built once, either when the view model's isInit LiveData fires or when
 * service data arrives after init, and initView then wires the mail watcher, the country picker
 * and the continue button. A successful SMS or mail request returns RESULT_OK with the method and
 * target, a successful plain request opens a confirmation screen, and back returns
 * RESULT_CANCELED.
 */
package com.zenrivo.easysquare.usecases.onboarding.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.zenrivo.easysquare.AuthenticatedBaseActivity;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse;
import com.zenrivo.easysquare.data.onboarding.VerificationMethodsResponse;
import com.zenrivo.easysquare.database.ServiceListData;
import com.zenrivo.easysquare.databinding.ContentRequestFscBinding;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.usecases.onboarding.viewmodel.RequestFSCViewModel;
import com.zenrivo.easysquare.util.ValidationUtils;
import com.zenrivo.easysquare.viewmodel.RequestFSCViewModelFactory;

public class RequestFSCActivity extends AuthenticatedBaseActivity {

    private RequestFSCViewModel viewModel;

    /**
     * Set true in onCreate; the mail watcher may show the invalid-mail error only while this is
     * true, clears it when doing so, and from then on every text change clears the error instead.
     */
    private boolean firstStart;
    private CountryCodePicker countryCodePicker; //hbb20.CountryCodePicker
    private TextView invalidNumber;
    private EditText mobileNumber;
    private TextInputEditText emailAddress;
    private TextInputLayout emailLayout;
    /**
     * Country list handed to the picker's setCustomMasterCountries, so it limits which countries
     * the user can choose.
     */
    private String verificationCountries;
    /**
     * The checked phone number (with plus) or mail address, set by the continue button before
     * sendProfileAndVerificationRequest reads it and passes it back to the caller.
     */
    private String verificationTarget;
    private VerificationMethodsResponse.VerificationMethod verificationMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.request_label);
        firstStart = true;

        // get viewmodel for activity
        String xuClass = getIntent().getStringExtra("fsc_xcs");
        // A missing extra gives null here, and null matches neither SMS nor mail, so every later
        // branch treats it like the letter method.
        verificationMethod = (VerificationMethodsResponse.VerificationMethod) getIntent().getSerializableExtra("fsc_method");
        verificationCountries = (String) getIntent().getSerializableExtra(("fsc_countries"));

        // The class string from the intent goes to the factory, so the view model is created for
        // that value.
        RequestFSCViewModelFactory requestFSCViewModelFactory = new RequestFSCViewModelFactory(getApplication(), xuClass);

        viewModel = new ViewModelProvider(this, requestFSCViewModelFactory).get(RequestFSCViewModel.class);

        drawerViewModel.setShowDrawer(false);

        // set the layout programmatically here because of databinding for this Activity
        ContentRequestFscBinding contentRequestFscBinding = DataBindingUtil.setContentView(this, R.layout.content_request_fsc);

        int explainId;
        // Anything other than SMS or mail, including a null method, gets the letter note; the
        // brand name is formatted into whichever text is picked.
        if (verificationMethod == VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_SMS) {
            explainId = R.string.request_smstopnote;
        } else if (verificationMethod == VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_MAIL) {
            explainId = R.string.request_mailtopnote;
        } else {
            explainId = R.string.request_lettertopnote;
        }

        contentRequestFscBinding.textviewRemark.setText(getString(explainId, getString(R.string.general_brandname)));
        contentRequestFscBinding.setLifecycleOwner(this);
        contentRequestFscBinding.setRequestFSCViewModel(viewModel);
        initContentBinding(R.layout.activity_drawer_label_scroll, contentRequestFscBinding.getRoot());

        // Observers are added after the layout is set, because the isInit observer calls initView,
        // which looks up views in that layout.
        addObservers();
    }

    @Override
    protected void updateServiceData(ServiceListData serviceListData) {
        // The view is built only once the view model reports init, since initView reads
        // viewModel.phone; before that, the isInit observer builds it later, and the drawer guard
        // in initView stops the second call from repeating the work.
        if (viewModel.isInit.getValue() != null) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (dynamicContent != null) {
                dynamicContent.setVisibility(View.VISIBLE);
            }
            initView(null);
        }
    }

    @Override
    protected void initView(View view) {
        // avoid initialising the view twice
        if (drawer == null) {

            LinearLayout llPhoneNumber = findViewById(R.id.ll_mobile_number);
            LinearLayout llMailAddress = findViewById(R.id.ll_mail_address);

            emailAddress = findViewById(R.id.et_mail_address);
            emailLayout = findViewById(R.id.textinputlayout_mail_address);
            // An empty error string hides the message, so the field starts without an error shown.
            emailLayout.setErrorEnabled(true);
            emailLayout.setError("");

            // Neither input block is made visible for the letter method, which needs no target.
            if (verificationMethod == VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_SMS) {
                llPhoneNumber.setVisibility(View.VISIBLE);
            } else if (verificationMethod == VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_MAIL) {
                llMailAddress.setVisibility(View.VISIBLE);
            }

            invalidNumber = findViewById(R.id.tv_invalid_mobile);
            mobileNumber = findViewById(R.id.et_mobile_number);
            mobileNumber.setBackgroundResource(R.drawable.border_normal);
            mobileNumber.setOnFocusChangeListener((view1, hasFocus) -> {
                if (hasFocus) {
                    mobileNumber.setBackgroundResource(R.drawable.border_primary);
                } else {
                    mobileNumber.setBackgroundResource(R.drawable.border_normal);
                }
            });

            initCountryCodePicker();

            emailAddress.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Checks the view model's email value rather than the changed characters, with
                    // the same pattern as the continue button.
                    if (firstStart && (viewModel.email.getValue() != null) && !ValidationUtils.INSTANCE.isValid(viewModel.email.getValue(),
                            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")) {
                        firstStart = false;
                        emailLayout.setError(getString(R.string.request_invalid_mail));
                    } else {
                        emailLayout.setError("");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            initContinueButton();
            super.initView(view);
        }
    }

    private void initCountryCodePicker()
    {
        // The edit text is registered before setFullNumber, so the prefilled number from the view
        // model is split into country code and the linked number field.
        countryCodePicker = findViewById(R.id.ccp);
        countryCodePicker.setBackgroundResource(R.drawable.border_normal);
        countryCodePicker.setCustomMasterCountries(verificationCountries);
        String fullNumber = viewModel.phone.getValue();
        countryCodePicker.registerCarrierNumberEditText(mobileNumber);
        countryCodePicker.setFullNumber(fullNumber);
        // An invalid prefilled number is marked as an error straight away.
        if (!countryCodePicker.isValidFullNumber()) {
            mobileNumber.setBackgroundResource(R.drawable.border_error);
            invalidNumber.setVisibility(View.VISIBLE);
        }
        // This listener only clears the error; the error itself is set on start, on the continue
        // button or after a failed request.
        countryCodePicker.setPhoneNumberValidityChangeListener(isValid -> {
            if (isValid) {
                mobileNumber.setBackgroundResource(R.drawable.border_normal);
                invalidNumber.setVisibility(View.GONE);
            }
        });
    }

    private void initContinueButton()
    {
        MaterialButton button = findViewById(R.id.btn_request_primary);
        button.setOnClickListener(view -> {
            // SMS stores the full number with plus both in viewModel.phone and as the target; mail
            // checks the typed text; any other method sends the plain FSC request, whose outcome
            // arrives through the observers.
            if (verificationMethod == VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_SMS) {
                if (countryCodePicker.isValidFullNumber()) {
                    viewModel.phone.setValue(countryCodePicker.getFullNumberWithPlus());
                    verificationTarget = countryCodePicker.getFullNumberWithPlus();
                    sendProfileAndVerificationRequest();
                } else {
                    mobileNumber.setBackgroundResource(R.drawable.border_error);
                    invalidNumber.setVisibility(View.VISIBLE);
                }
            } else if (verificationMethod == VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_MAIL) {
                verificationTarget = (emailAddress.getText() != null) ? emailAddress.getText().toString() : "";
                if (verificationTarget.isEmpty() ||
                        !ValidationUtils.INSTANCE.isValid(verificationTarget,
                                "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")) {
                    emailLayout.setError(getString(R.string.request_invalid_mail));
                } else {
                    sendProfileAndVerificationRequest();
                }
            } else {
                viewModel.sendFSCRequest();
            }
        });
    }

    private void sendProfileAndVerificationRequest() {

        // before request set the verification target in the view model
        if (verificationMethod == VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_SMS) {
            viewModel.setVerification("phoneNumber", verificationTarget);
        } else {
            viewModel.setVerification("eMail", verificationTarget);
        }

        // On success the target is handed back to the caller; on failure the mail field shows the
        // invalid-mail error, or the picker is reset to the number kept in viewModel.phone and
        // marked invalid.
        viewModel.sendVerificationRequestWithProfile((success,errCode) -> {
            if (success) {
                returnToInputFSC(verificationTarget);
            } else {
                if (verificationMethod == VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_MAIL) {
                    emailLayout.setError(getString(R.string.request_invalid_mail));
                } else {
                    countryCodePicker.setFullNumber(viewModel.phone.getValue());
                    mobileNumber.setBackgroundResource(R.drawable.border_error);
                    invalidNumber.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The result holds the method under "fsc_verimeth_result" and the mail or phone target under
     * "fsc_verimeth_mailphone".
     */
    private void returnToInputFSC(String mailphone) {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        intent.putExtra("fsc_verimeth_result", verificationMethod);
        intent.putExtra("fsc_verimeth_mailphone", mailphone);
        finish();
    }

    private void addObservers() {

        // observe the isInit LiveData
        viewModel.isInit.observe(this, isInit -> {
            // Init hides the progress bar, reveals the content and builds the view.
            progressBar.setVisibility(View.GONE);
            if (dynamicContent != null) {
                dynamicContent.setVisibility(View.VISIBLE);
            }
            initView(null);
        });

        // observe if FSC request was successful
        viewModel.fscReqSuccess.observe(this, success -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            Intent intent = IntentUtils.getConfirmationActivityIntent(
                    getString(R.string.confirmation_txtfsctitle),
                    getString(R.string.confirmation_txtfsctext),
                    "mail"
            );
            startActivityForwardAnimation(intent);
            finish();
        });

        // observe if there was an error while FSC request
        viewModel.fscReqErrorResponse.observe(this, response -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // read error body to authentication response
            AuthenticationResponse authenticationResponse =
                    mainViewModel.getAccountManager().convertErrorBodyToAuthenticateResponse(response.errorBody());
            // Uses the server's message text when the error body carries one; otherwise shows the
            // HTTP code, for example "Could not request code because of error = 500".
            String dialogMessage = authenticationResponse.getMessageText() != null ?
                    authenticationResponse.getMessageText() :
                    "Could not request code because of error = " + response.code();
            showBasicDialog(null, dialogMessage);
        });

        // observe if the FSC request failed
        viewModel.fscReqFailure.observe(this, message -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            showBasicDialog(null, message);
        });

        // observe if FSC request started
        viewModel.fscReqStarted.observe(this, started -> {
            progressBar.setVisibility(View.VISIBLE);
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the four request LiveData objects before the base teardown.
        viewModel.fscReqErrorResponse.removeObservers(this);
        viewModel.fscReqFailure.removeObservers(this);
        viewModel.fscReqStarted.removeObservers(this);
        viewModel.fscReqSuccess.removeObservers(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The cancelled result is set before finish so the caller receives it.
        setResult(RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
    }
}
