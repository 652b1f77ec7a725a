/*
 * Shared base for the app's activities. On creation it turns off the pending transition and locks
 * the orientation from a boolean resource. On resume it switches to the first allowed language
 * when the device language is not in the allowed list. On focus change it passes the focus state
 * to a utility that sets or clears a window flag. Permission results go into an activity-scoped
 * PermissionsViewModel. At the task root, leaving takes two back presses within two seconds;
 * elsewhere back works as usual.
 */
package com.zenrivo.easysquare;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.zenrivo.easysquare.usecases.common.DialogManager;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.Utils;
import com.zenrivo.easysquare.viewmodel.PermissionsViewModel;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {
    public ESQAccountManager accountManager = ESQAccountManager.getInstance();
    /**
     * Back presses counted at the task root; timeStamp holds the time of the press that started
     * the current two-second window.
     */
    private int backPressCount = 0;
    private long timeStamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Omit Transitions
        overridePendingTransition(0, 0);
        // A true portrait_only resource forces portrait; anything else forces landscape, with no
        // sensor-based choice.
        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isDeviceLanguageSupported()) {
            // Example: a device language of "fr" is not in {"en","de","it"}, so "en" is used.
            String lang = BuildConfig.allowedLanguages[0];
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);

            // Locale.setDefault above makes isDeviceLanguageSupported return true on later
            // resumes, so this update runs only while the default is still unsupported.
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Utils.enableAndDisableSecureFlag(hasFocus, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android hands back empty arrays when the request is cancelled, so nothing is recorded
        // then.
        if (grantResults.length == 0) {
            return;
        }
        // The model is scoped to this activity, so other components using the same
        // ViewModelProvider see the added permissions.
        PermissionsViewModel model = ViewModelProviders.of(this).get(PermissionsViewModel.class);
        // grantResults is read by the index of permissions. Granted entries are added; denied ones
        // are neither added nor removed.
        for (int i = 0; i < permissions.length; ++i ) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                model.addGrantedPermissions(permissions[i]);
            }
        }
    }

    /**
     * Compares only the language code, so "de" matches any German region.
     */
    private boolean isDeviceLanguageSupported() {
        String lang = Locale.getDefault().getLanguage();
        for (int i = 0; i < BuildConfig.allowedLanguages.length; ++i) {
            if (BuildConfig.allowedLanguages[i].equals(lang)) {
                return true;
            }
        }
        return false;
    }

    public void showBasicDialog(DialogInterface.OnClickListener onClickListener, int messageId) {
        DialogManager.showBasicDialog(this, onClickListener, messageId);
    }

    public void showBasicDialog(DialogInterface.OnClickListener onClickListener, String message) {
        DialogManager.showBasicDialog(this, onClickListener, message);
    }

    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            // close app in current task depending on how many times backbutton is pressed
            exitAppTask();
        } else {
            // pop fragments back stack or jump to the source activity
            super.onBackPressed();
        }
    }

    protected void exitAppTask() {
        ++backPressCount;
        // Trace: a press at t=10000 sees 10000-0>2000, so the count resets to 1, a toast shows and
        // timeStamp=10000. A press at 11500 makes count 2 and leaves. A press at 13000 instead
        // resets to 1 and shows the toast again.
        if (System.currentTimeMillis() - timeStamp > 2000) {
            backPressCount = 1;
        }
        switch (backPressCount) {
            case 0: { break; }
            case 1: {
                timeStamp = System.currentTimeMillis();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.general_closeapp), Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                super.onBackPressed();
                break;
            }
        }
    }
}
