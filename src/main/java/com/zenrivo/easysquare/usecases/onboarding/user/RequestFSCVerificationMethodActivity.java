/*
 * Lets the user pick letter, mail or SMS verification and returns the pick to the caller. Boolean
 * intent extras decide which radio buttons and dividers stay visible, and each button's click
 * listener stores its method in chosenMeth. The proceed button returns chosenMeth as RESULT_OK
 * under "fsc_verimeth_result"; if nothing was picked, it returns VERIFY_METHOD_NONE. Back returns
 * RESULT_CANCELED.
 */
package com.zenrivo.easysquare.usecases.onboarding.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.google.android.material.button.MaterialButton;
import com.zenrivo.easysquare.DrawerActivity;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.onboarding.VerificationMethodsResponse;
import com.zenrivo.easysquare.database.ServiceListData;

public class RequestFSCVerificationMethodActivity extends DrawerActivity {

    /**
     * Keys of the boolean extras that enable each option; a missing extra reads as false and hides
     * that option.
     */
    public static final String EXTRA_FSC_LETTER = "extra_verimeth_letter";
    public static final String EXTRA_FSC_MAIL = "extra_verimeth_mail";
    public static final String EXTRA_FSC_SMS = "extra_verimeth_sms";

    public static final int FSC_RESULT_ERROR = 0x0000;
    public static final int FSC_RESULT_SUCCESS = 0x0001;

    RadioButton rbtnOptionLetter;
    RadioButton rbtnOptionMail;
    RadioButton rbtnOptionSms;
    View dividerLetter;
    View dividerMail;
    View dividerSms;
    MaterialButton requestBtn;
    /**
     * Starts as VERIFY_METHOD_NONE and holds the method of the last radio button clicked while
     * checked.
     */
    VerificationMethodsResponse.VerificationMethod chosenMeth;
    boolean choiceLetterActivated;
    boolean choiceSmsActivated;
    boolean choiceMailActivated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_drawer_label_scroll, R.layout.content_fsc_verification_method);
        // get bundle from intent
        choiceLetterActivated = getIntent().getBooleanExtra(EXTRA_FSC_LETTER, false);
        choiceSmsActivated = getIntent().getBooleanExtra(EXTRA_FSC_SMS, false);
        choiceMailActivated = getIntent().getBooleanExtra(EXTRA_FSC_MAIL, false);
        chosenMeth = VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_NONE;
        setTitle(R.string.verimeth_title);
        drawerViewModel.setShowDrawer(false);
    }

    @Override
    protected void updateServiceData(ServiceListData serviceListData) {
        // The base class handles the service data first; the view is then built and the progress
        // bar hidden.
        super.updateServiceData(serviceListData);
        initView(null);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(View view) {
        // avoid initialising the view twice
        if (drawer == null) {
            super.initView(view);
            /**
             * clicking on the button returns the chosen
             * verification method to the calling activity
             */
            requestBtn = findViewById(R.id.btn_verimethods_proceed);
            // Returns whatever chosenMeth holds at the time of the click, VERIFY_METHOD_NONE if no
            // option was picked.
            requestBtn.setOnClickListener(button -> {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                intent.putExtra("fsc_verimeth_result", chosenMeth);
                finish();
            });
        }

        /**
         * assign the RadioButtons to the variable, assign the listener
         * for value change for every option and hide the options
         * that are not activated
         */

        rbtnOptionLetter = findViewById(R.id.rbtn_letter_choice);
        rbtnOptionLetter.setOnClickListener(button -> {
            // Records the method only when the click leaves the button checked.
            if (rbtnOptionLetter.isChecked()) {
                chosenMeth = VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_LETTER;
            }
        });
        // Each option hides with its own divider: letter with veri_divider3, mail with
        // veri_divider2, SMS with veri_divider1.
        dividerLetter = findViewById(R.id.veri_divider3);
        if ((rbtnOptionLetter != null) && !choiceLetterActivated) {
            rbtnOptionLetter.setVisibility(View.GONE);
            dividerLetter.setVisibility(View.GONE);
        }

        rbtnOptionMail = findViewById(R.id.rbtn_mail_choice);
        rbtnOptionMail.setOnClickListener(button -> {
            if (rbtnOptionMail.isChecked()) {
                chosenMeth = VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_MAIL;
            }
        });
        dividerMail = findViewById(R.id.veri_divider2);
        if ((rbtnOptionMail != null) && !choiceMailActivated) {
            rbtnOptionMail.setVisibility(View.GONE);
            dividerMail.setVisibility(View.GONE);
        }

        rbtnOptionSms = findViewById(R.id.rbtn_sms_choice);
        rbtnOptionSms.setOnClickListener(button -> {
            if (rbtnOptionSms.isChecked()) {
                chosenMeth = VerificationMethodsResponse.VerificationMethod.VERIFY_METHOD_SMS;
            }
        });
        dividerSms = findViewById(R.id.veri_divider1);
        if ((rbtnOptionSms != null) && !choiceSmsActivated) {
            rbtnOptionSms.setVisibility(View.GONE);
            dividerSms.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // return to the calling activity with a cancelled result
        setResult(RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
    }
}
