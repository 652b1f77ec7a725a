/*
 * Shows the outcome of an FSC activation, with the mode taken from the int extra
 * EXTRA_ACTIVATION_RESULT, which defaults to error. In error mode both buttons stay: the request
 * button returns RESULT_OK and the cancel button returns RESULT_CANCELED. Success modes hide the
 * cancel button, relabel the request button, show a checkmark and a text chosen by mode, and show
 * a thanks text for mail and SMS. Back press maps the mode to a result code in the same way the
 * buttons do.
 */
package com.zenrivo.easysquare.usecases.onboarding.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.zenrivo.easysquare.DrawerActivity;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.database.ServiceListData;
import com.zenrivo.easysquare.util.widget.IconTextView;

/**
 * Shows the result of an FSC activation, either an error or a success.
 */
public class FscErrorActivity extends DrawerActivity {
    public static final String EXTRA_ACTIVATION_RESULT = "extra_activation_result";
    public static final int FSC_RESULT_ERROR = 0;
    public static final int FSC_RESULT_SUCCESS = 1;
    public static final int FSC_RESULT_SUCCESS_MAIL = 2;
    public static final int FSC_RESULT_SUCCESS_SMS = 3;

    MaterialButton cancelBtn;
    MaterialButton requestBtn;

    /**
     * Set in onCreate before initView runs, so both initView and onBackPressed see the mode from
     * the intent.
     */
    private int activityMode = FSC_RESULT_ERROR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_drawer_label_scroll, R.layout.content_fsc_error);
        drawerViewModel.setShowDrawer(false);

        // A missing extra counts as error mode.
        activityMode = getIntent().getIntExtra(EXTRA_ACTIVATION_RESULT, FSC_RESULT_ERROR);
        if (activityMode == FSC_RESULT_ERROR) {
            this.setTitle(R.string.input_fsc_error_title);
        } else {
            this.setTitle(R.string.confirmation_label);
        }

    }

    @Override
    protected void updateServiceData(ServiceListData sld) {
        super.updateServiceData(sld);
        initView(null);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Init the view stuff, set buttons and texts depending on the activity mode
     */
    @Override
    protected void initView(View view) {
        if (drawer != null) {
            return;
        }
        super.initView(view);

        requestBtn = (MaterialButton) findViewById(R.id.btn_confirmation_error);
        requestBtn.setOnClickListener(v -> {
            // In error mode this returns RESULT_OK to the caller; in success modes it is the ready
            // button and gives the same result.
            setResult(RESULT_OK, new Intent());
            finish();
        });

        cancelBtn = (MaterialButton) findViewById(R.id.btn_confirmation_primary);
        // Only error mode wires the cancel button; in success modes it is hidden.
        if (activityMode == FSC_RESULT_ERROR) {
            cancelBtn.setOnClickListener(v -> {
                setResult(RESULT_CANCELED, new Intent());
                finish();
            });
        } else {
            requestBtn.setText(R.string.general_ready);

            IconTextView iconTxt = (IconTextView) findViewById(R.id.icon_confirmation_status);
            iconTxt.setIcon(ConfirmationActivity.CHECKMARK_B);

            TextView text = (TextView) findViewById(R.id.textview_confirmation_text);
            // Any mode other than error, success and mail falls to the SMS text, including unknown
            // values.
            if (activityMode == FSC_RESULT_SUCCESS) {
                text.setText(R.string.input_txtsuccess);
            } else if (activityMode == FSC_RESULT_SUCCESS_MAIL) {
                text.setText(R.string.input_fsc_verify_info2_mail);
            } else {
                text.setText(R.string.input_fsc_verify_info2_sms);
            }

            // The thanks text appears only for mail and SMS, not for plain success.
            if (activityMode == FSC_RESULT_SUCCESS_MAIL || activityMode == FSC_RESULT_SUCCESS_SMS) {
                ((TextView) findViewById(R.id.textview_thanks_text)).setVisibility(View.VISIBLE);
            }

            cancelBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Error mode counts as cancelled and every success mode as OK, matching the buttons.
        if (activityMode == FSC_RESULT_ERROR) {
            setResult(RESULT_CANCELED, intent);
        } else {
            setResult(RESULT_OK, intent);
        }
        finish();
        super.onBackPressed();
    }
}
