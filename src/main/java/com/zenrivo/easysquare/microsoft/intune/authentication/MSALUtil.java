/*
 * Gets Microsoft tokens through a single MSAL application shared by every caller. Both public
 * methods first go through getApplication, which on first use writes a JSON configuration file and
 * builds the application from it. The silent path looks up the account by id and reports a missing
 * one through the callback. The interactive path hands the activity and the login hint to MSAL.
 */
package com.zenrivo.easysquare.microsoft.intune.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;
import com.zenrivo.easysquare.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Microsoft sign-in through MSAL (multiple-account application, client id R.string.azure_client_id).
 * Both calls block while the application is created, so callers run them off the main thread.
 */
public final class MSALUtil {

    /**
     * Created once by getApplication and reused for the life of the process.
     */
    private static IMultipleAccountPublicClientApplication application;

    private MSALUtil() {
    }

    public static void acquireTokenSilent(Context context, String accountId, String[] scopes, AuthenticationCallback callback)
            throws MsalException, InterruptedException {
        IMultipleAccountPublicClientApplication app = getApplication(context);
        IAccount account = app.getAccount(accountId);
        // A missing account is reported as a UI-required error through the callback, not thrown,
        // so the caller can fall back to acquireToken.
        if (account == null) {
            callback.onError(new MsalUiRequiredException(MsalUiRequiredException.NO_ACCOUNT_FOUND, "No account " + accountId));
            return;
        }
        // Uses the authority the account signed in with.
        app.acquireTokenSilentAsync(scopes, account, account.getAuthority(), callback);
    }

    public static void acquireToken(Activity activity, String[] scopes, String loginHint, AuthenticationCallback callback)
            throws MsalException, InterruptedException {
        getApplication(activity).acquireToken(activity, scopes, loginHint, callback);
    }

    /**
     * Synchronized, so that concurrent first calls create only one application.
     */
    private static synchronized IMultipleAccountPublicClientApplication getApplication(Context context)
            throws MsalException, InterruptedException {
        if (application == null) {
            // The application context keeps the shared application from holding on to an activity.
            application = PublicClientApplication.createMultipleAccountPublicClientApplication(context.getApplicationContext(), writeConfiguration(context));
        }
        return application;
    }

    private static File writeConfiguration(Context context) throws MsalClientException {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] hash = MessageDigest.getInstance("SHA").digest(info.signatures[0].toByteArray());
            String redirectUri = "msauth://" + context.getPackageName() + "/"
                    + URLEncoder.encode(Base64.encodeToString(hash, Base64.NO_WRAP), "UTF-8");
            JSONObject config = new JSONObject()
                    .put("client_id", context.getString(R.string.azure_client_id))
                    .put("redirect_uri", redirectUri)
                    .put("account_mode", "MULTIPLE");
            // Overwritten each time the application is created.
            File file = new File(context.getFilesDir(), "msal_config.json");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(config.toString().getBytes(StandardCharsets.UTF_8));
            }
            return file;
        } catch (Exception e) {
            // Any failure, including a missing signature or a JSON or I/O error, surfaces as an
            // MsalClientException.
            throw new MsalClientException(MsalClientException.UNKNOWN_ERROR, e.getMessage(), e);
        }
    }
}
