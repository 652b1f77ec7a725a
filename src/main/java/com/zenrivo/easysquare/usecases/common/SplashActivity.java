/*
 * Starts the app: fetches the messaging token, restores the signed-in account, loads server brand
 * settings and then opens the onboarding screen. onCreate restores the account either from the
 * stored account's own password or from a legacy encrypted password in the system account manager,
 * which decrypt turns back into plain text. The brand settings request always ends in
 * toOnBoardingActivity, whether it succeeds, fails or cannot be built. Writes and reads of brand
 * settings share one single-thread executor, so the cached row is read only after any insert
 * queued before it. A link from a push notification, captured first, overrides the launch intent's
 * own data.
 */
package com.zenrivo.easysquare.usecases.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zenrivo.easysquare.DrawerActivity;
import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.RestClient;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.data.onboarding.BrandSettings;
import com.zenrivo.easysquare.database.roomdatabase.AppDatabase;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.ServerBrandConfig;

import io.realm.Realm;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * This class display some information when the app is started. It also sets the workflow of the app.
 */
public class SplashActivity extends DrawerActivity {

    /**
     * Value of the "link" extra when the activity was opened from a push notification, or null;
     * set before any navigation happens.
     */
    private String intentUriStringFromPush;

    // Stores and reads the brand settings one after the other, so a read sees a fresh insert.
    private final ExecutorService brandSettingsExecutor = Executors.newSingleThreadExecutor();

    private Realm mRealm;
    /**
     * Cipher name for the legacy password; decrypt also uses it as the key factory algorithm.
     */
    private static final String TRANSFORMATION = "PBEWithMD5AndDES";
    private static final char[] PASSWORD = "PBE_PASSWORD_PLACEHOLDER".toCharArray();
    private static final byte [] SALT = {
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
    };

    /**
     * The account restore and brand settings request run in order, but the token fetch completes
     * asynchronously and only writes it to preferences.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {

            if (task.isSuccessful()) {
                String token = task.getResult();
                // Stored under "FCM_TOKEN" in the default shared preferences, where other code can
                // read it later.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("FCM_TOKEN", token).apply();
                Timber.i(token);
            } else {
                Timber.e(task.getException());
            }
        });

        // Lets the content be laid out behind the system bars so the splash fills the screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Getting the data, if it is from the push notification
        getDataFromPushNotification();

        // Restore the current account from the stored account id
        String accountId = PreferenceManager.getDefaultSharedPreferences(EasysquareApplication.getInstance()).getString("currentAccount", null);

        if (accountId != null) {
            Timber.w("Authentication Process: AccountID = " + accountId);

            ESQAccountManager accountManager = ESQAccountManager.getInstance();
            ESQAccount account = accountManager.accountWithId(accountId);
            // A stored online password means the account needs no legacy decryption and is used as
            // is.
            if (account.getOnlinePassword() != null) {
                Timber.w("Authentication Process: Password uses new Style");
                accountManager.setCurrentAccount(account);
            } else {
                // Any failure here, including a decryption error from decrypt, is caught and
                // printed, leaving no current account set.
                try {
                    AccountManager accountManagerSystem = (AccountManager) getApplicationContext().getSystemService(ACCOUNT_SERVICE);
                    if (accountManagerSystem != null) {
                        String user = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("accountusername", null);
                        Timber.w("Authentication Process: ACCOUNT_SERVICE not null");
                        // Legacy accounts keep an encrypted password in the system account manager
                        String password = decrypt(accountManagerSystem.getPassword(new Account("easysquare Account", "com.easysquare.live.professional")));

                        // Both a decrypted password and a saved username are needed; if either is
                        // missing the legacy account is not restored.
                        if (password != null && user != null) {
                            Timber.w("Authentication Process: AccountName = " + user);
                            // The username is lowercased and the account is tied to the current
                            // server URL, not to any URL saved with the old account.
                            ESQAccount a = new ESQAccount(user.toLowerCase(), APIConstants.currentEasysquareServerUrl());
                            a.setPassword(password);
                            accountManager.setCurrentAccount(a);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Timber.w("Authentication Process: No AccountID");
        }

        try {
            final String brandConfigURL = APIConstants.currentEasysquareServerUrl() + APIConstants.BRAND_SETTINGS_URL;
            EasySquareCall easySquareCall = new EasySquareCallBuilder().build();

            // The request is asynchronous; onCreate returns right away and navigation happens from
            // a callback.
            RestClient.getInstance().getApi().getBrandSettings(brandConfigURL, easySquareCall.getParameters(), easySquareCall.headerFields()).enqueue(new Callback<BrandSettings>() {
                @Override
                public void onResponse(@NonNull Call<BrandSettings> call, @NonNull Response<BrandSettings> response) {
                    // A failed or empty response still navigates on, just without caching new
                    // settings.
                    if(response.body() != null && response.isSuccessful())
                    {
                        BrandSettings brandSettings = response.body();
                        // This insert is queued on the single-thread executor before
                        // toOnBoardingActivity queues its read, so the read sees the new row.
                        brandSettingsExecutor.execute(() -> {
                            AppDatabase db = AppDatabase.getInstance(SplashActivity.this.getApplicationContext());
                            db.brandSettingsDao().insertBrandSettings(brandSettings);
                        });
                    }
                    toOnBoardingActivity();
                }

                @Override
                public void onFailure(@NonNull Call<BrandSettings> call, @NonNull Throwable t) {
                    Timber.e(t);
                    toOnBoardingActivity();
                }
            });
        } catch (Exception e) {
            // Covers errors thrown while building or enqueuing the request, so the user still
            // reaches onboarding.
            Timber.e(e);
            toOnBoardingActivity();
        }
    }

    /**
     * This method gets the data received in the push notification to be served latter by the app
     */
    private void getDataFromPushNotification() {
        // Reset first so a value from a previous launch cannot leak into this one.
        intentUriStringFromPush = null;
        // Try to get the data from the intent received (when is a push notification)
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                String value = extras.getString(key);
                // Only the "link" key matters; the loop stops at the first non-null string value
                // for it.
                if (key.equals("link")) {
                    if (value != null) {
                        intentUriStringFromPush = value;
                        break;
                    }
                }
            }
        }
    }

    /**
     * This method starts the OnBoarding Activity and passes an intent if necessary
     */
    private void toOnBoardingActivity() {
        // This only queues the config load; the activity start below does not wait for it to
        // finish.
        initBrandConfig();
        // The intent data, if it comes from a push notification, has priority over any other intent
        if (intentUriStringFromPush != null) {
            // The push link is parsed into a Uri and takes the place of the launch intent's data.
            startActivity(IntentUtils.getOnBoardingActivityIntent(Uri.parse(intentUriStringFromPush)));
        } else {
            startActivity(IntentUtils.getOnBoardingActivityIntent(getIntent().getData()));
        }
        // Passing zero for both animations makes the switch to onboarding happen without a
        // transition.
        overridePendingTransition(0, 0);
    }

    private void initBrandConfig() {
        // Runs after any insert already queued on the same executor, so a just-fetched row is the
        // one read here.
        brandSettingsExecutor.execute(() -> {
            AppDatabase db = AppDatabase.getInstance(getApplicationContext());
            BrandSettings brandSettings = db.brandSettingsDao().getBrandSettings("v6.153-9-gd1012");
            if (brandSettings != null) {
                ServerBrandConfig.getInstance().regMethod = brandSettings.getRegMethod();
                ServerBrandConfig.getInstance().phoneNumberEditable = brandSettings.isPhoneNumberEditable();
                ServerBrandConfig.getInstance().allowAccountDeletion = brandSettings.isAllowDeleteAccount();
                ServerBrandConfig.getInstance().msTenantId = brandSettings.getMsTenantId();
            } else {
                ServerBrandConfig.getInstance().regMethod = BrandSettings.RegistrationMethods.immediate;
                ServerBrandConfig.getInstance().phoneNumberEditable = true;
                ServerBrandConfig.getInstance().allowAccountDeletion = true;
                ServerBrandConfig.getInstance().msTenantId = null;
            }
        });
    }

    /**
     * Builds a password-based key from PASSWORD, then decrypts with SALT and 20 iterations; wrong
     * key material or corrupt data throws GeneralSecurityException to the caller.
     */
    private static String decrypt(String property) throws GeneralSecurityException, IOException{
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
        SecretKey key = keyFactory.generateSecret(new PBEKeySpec(PASSWORD));
        Cipher pbeCipher = Cipher.getInstance(TRANSFORMATION);
        pbeCipher.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(SALT, 20));
        byte[] decrypt = base64Decode(property);
        // A null input gives null instead of throwing; for example 24 Base64 characters decode to
        // 16 bytes, two 8-byte DES blocks, before decryption.
        return decrypt != null ? new String(pbeCipher.doFinal(decrypt), StandardCharsets.UTF_8) : null;
    }

    private static byte[] base64Decode(String property){
        if( property == null )
            return null;
        // DEFAULT flags accept standard Base64 with line breaks; malformed input throws
        // IllegalArgumentException.
        return Base64.decode(property, Base64.DEFAULT);
    }
}
