/*
 * Shows a confirmation screen whose title, text and status icon come from the intent extras
 * "c_ttl", "c_txt" and "c_icn". The views are filled only once service data arrives through
 * updateServiceData, and only once per activity. The confirm button picks the next screen from the
 * current account: onboarding when there is none, closing this screen while a forced password or
 * verification is pending, and the root tiles otherwise.
 */
package com.zenrivo.easysquare.usecases.onboarding.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenrivo.easysquare.DrawerActivity;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.database.ServiceListData;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.widget.IconTextView;

/**
 * Shows a confirmation with an optional title, a text and a status icon taken from the intent.
 */
public class ConfirmationActivity extends DrawerActivity {
    /**
     * Icon names handled by the switch in initView and passed as-is to IconTextView.setIcon; any
     * other name leaves the icon unchanged.
     */
    public static final String CHECKMARK_B = "checkmark-b";
    public static final String PAPERPLANE = "paperplane";
    public static final String MAIL = "mail";
    public static final String WARNING = "warning";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_drawer_label_scroll, R.layout.content_confirmation);

        this.setTitle(R.string.confirmation_label);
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

    /**
     * Init the view stuff, set customs TextViews from intent
     */
    @Override
    protected void initView(View view) {
        // A non-null drawer means the views were already filled by an earlier service data update.
        if (drawer != null) {
            return;
        }
        super.initView(view);

        String title = getIntent().getStringExtra("c_ttl");
        String text = getIntent().getStringExtra("c_txt");
        String icon = getIntent().getStringExtra("c_icn");

        TextView titleTxt = (TextView) findViewById(R.id.textview_confirmation_title);
        TextView textTxt = (TextView) findViewById(R.id.textview_confirmation_text);
        IconTextView iconTxt = (IconTextView) findViewById(R.id.icon_confirmation_status);

        if (titleTxt != null) {
            // A missing or empty title hides the title view instead of leaving a blank line.
            if (title != null && !title.isEmpty()) {
                titleTxt.setText(title);
            } else {
                titleTxt.setVisibility(View.GONE);
            }
        }

        if (text != null) {
            textTxt.setText(text);
        }

        if (iconTxt != null) {
            switch (icon) {
                // WARNING has no break, so it sets the error colour and then falls into setIcon,
                // giving a red warning icon; the other three names only set the icon.
                case WARNING:
                    iconTxt.setTextColor(ContextCompat.getColor(this, R.color.color_error));
                case CHECKMARK_B:
                case MAIL:
                case PAPERPLANE:
                    iconTxt.setIcon(icon);
                default:
                    break;
            }
        }
    }

    /**
     * Leave the confirmation, depending on the state of the current account
     */
    public void confirmClicked(View view) {

        // With no current account the user goes back to onboarding, and this intent's data URI is
        // passed along.
        if (ESQAccountManager.getInstance().getCurrentAccount() == null) {
            // then go back to the on boarding
            startActivityBackAnimation(IntentUtils.getOnBoardingActivityIntent(getIntent().getData()));
            return;
        }

        // While the account still needs a forced password or a verification, finishing returns to
        // the previous screen instead of moving on.
        if (ESQAccountManager.getInstance().getCurrentAccount().getForcedPassword()
                || ESQAccountManager.getInstance().getCurrentAccount().getVerification()) {
            finish();
            return;
        }

        startActivityForwardAnimation(IntentUtils.getRootTileActivityIntent(getIntent().getData()));
    }

}
