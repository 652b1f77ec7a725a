/*
 * Keeps one process-wide manager, created lazily by getInstance. It holds the current account in
 * memory and mirrors that account's id into the default shared preferences. The login, re-login,
 * old-style activation, profile and search methods each build a Retrofit call through
 * EasySquareCallBuilder, enqueue it, and report through an ESQCallback with either a result or a
 * message string. Of these, only authenticateUser and activateAccountWithOldActivationURL change
 * the current account, and only on success. Refused requests are read through
 * convertErrorBodyToAuthenticateResponse to recover the server's message text.
 */
package com.zenrivo.easysquare.user;

import android.net.Uri;
import android.preference.PreferenceManager;

import com.zenrivo.easysquare.ESQCallback;
import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.OkSingleton;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.RestClient;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.data.SearchListResponse;
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse;
import com.zenrivo.easysquare.data.onboarding.Profile;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.util.AppConstants;
import com.zenrivo.easysquare.util.Utils;

import java.util.LinkedHashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Keeps the logged-in account (its id persisted under the "currentAccount" preference, which the
 * splash screen reads on the next start) and runs the account requests against the server.
 */
public class ESQAccountManager {

    private static ESQAccountManager instance;
    private ESQAccount currentAccount;

    /**
     * Synchronized, so two threads calling this at the same time cannot each create their own
     * manager.
     */
    public static synchronized ESQAccountManager getInstance() {
        if (instance == null) {
            instance = new ESQAccountManager();
        }
        return instance;
    }

    public ESQAccount getCurrentAccount() {
        return currentAccount;
    }

    /**
     * With null, putString stores null, which SharedPreferences treats as removing the key, so no
     * account id remains saved. apply writes asynchronously.
     */
    public void setCurrentAccount(ESQAccount account) {
        currentAccount = account;
        PreferenceManager.getDefaultSharedPreferences(EasysquareApplication.getInstance()).edit()
                .putString(AppConstants.PREFERENCES_CURRENT_ACCOUNT, account != null ? account.getAccountId() : null)
                .apply();
    }

    public ESQAccount accountWithId(String accountId) {
        return ESQAccount.fromAccountID(accountId);
    }

    public ESQAccount accountWithUsername(String username, String serverUrl) {
        // A null server URL means the currently configured easysquare server.
        return new ESQAccount(username, serverUrl != null ? serverUrl : APIConstants.currentEasysquareServerUrl());
    }

    public EsqService getService(String serviceId) {
        // Null when nobody is logged in.
        return currentAccount != null ? currentAccount.getService(serviceId) : null;
    }

    public void logoutCurrentAccount() {
        // First the account and its saved id are cleared, then the cookies held by OkSingleton, so
        // no cookie from the old login is sent afterwards.
        setCurrentAccount(null);
        OkSingleton.getInstance().clearCookies();
    }

    public void clearCache() {
        EasysquareApplication.getResourceCache().clear();
    }

    /**
     * Logs the user in; on success the password is stored and the account becomes current.
     */
    public void authenticateUser(final String password, final String username, final ESQCallback<AuthenticationResponse> callback) {
        // The account targets the default server and only becomes current once the server answers
        // 200.
        final ESQAccount account = accountWithUsername(username, null);
        authenticate(account, password, false, false).enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                // Only an exact 200 counts as success; any other code, even another 2xx such as
                // 204, goes to onFailure.
                if (response.code() == 200) {
                    account.setPassword(password);
                    setCurrentAccount(account);
                    callback.onResponse(response.body());
                } else {
                    // Only a 401 body is read for a message. If it has none, or for other codes,
                    // the text is generic, e.g. a 500 gives "Authentication failed with code 500".
                    AuthenticationResponse error = response.code() == 401 ? convertErrorBodyToAuthenticateResponse(response.errorBody()) : null;
                    callback.onFailure(error != null && error.getMessageText() != null ? error.getMessageText() : "Authentication failed with code " + response.code());
                }
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                // Transport errors pass the exception's message, which may be null.
                callback.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Logs the account in again with its stored credentials. A 401 answer is passed on as a
     * response, so callers can look at terms, privacy and password-change flags.
     */
    public void reAuthenticateUser(ESQAccount account, String password, boolean useMicrosoftLogin, boolean csrfTokenRequired,
                                   final ESQCallback<AuthenticationResponse> callback) {
        // Neither the current account nor the stored password is touched here.
        authenticate(account, password, useMicrosoftLogin, csrfTokenRequired).enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                if (response.code() == 200) {
                    callback.onResponse(response.body());
                } else if (response.code() == 401) {
                    // When the 401 body cannot be read, onResponse receives null, so callers must
                    // handle a null response.
                    callback.onResponse(convertErrorBodyToAuthenticateResponse(response.errorBody()));
                } else {
                    callback.onFailure("Re-authentication failed with code " + response.code());
                }
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                callback.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Both flows post to the account's authentication server with the FCM token and, when asked,
     * the CSRF-fetch header. Microsoft login passes the password argument into paramForMsSSO with
     * the client id and scope, and sends no form body. Otherwise the body carries username then
     * password, in that order because the map is a LinkedHashMap.
     */
    private Call<AuthenticationResponse> authenticate(ESQAccount account, String password, boolean useMicrosoftLogin, boolean csrfTokenRequired) {
        String url = account.getAuthenticationServerUrl() + APIConstants.AUTHENTICATE_PATH_SEGMENT;
        EasySquareCallBuilder builder = new EasySquareCallBuilder().addFcmToken().addFetchCsrfTokenHeader(csrfTokenRequired);
        if (useMicrosoftLogin) {
            EasySquareCall call = builder.paramForMsSSO(EasysquareApplication.getInstance().getString(R.string.azure_client_id),
                    AppConstants.AZURE_SCOPE, password).build();
            return RestClient.getInstance().getApi().authenticate(url, call.getParameters(), call.headerFields());
        }
        LinkedHashMap<String, String> body = new LinkedHashMap<>();
        body.put(APIConstants.Parameter.USERNAME.toString(), account.getUsername());
        body.put(APIConstants.Parameter.PASSWORD.toString(), password);
        EasySquareCall call = builder.build();
        return RestClient.getInstance().getApi().authenticate(url, call.getParameters(),
                Utils.createRequestBody(Utils.getBodyStringFromMap(body)), call.headerFields());
    }

    /**
     * Opens an activation link of the old style (it carries the user name in "user"). On success
     * that user's account, with the registration id of the answer, becomes current.
     */
    public void activateAccountWithOldActivationURL(final Uri uri, final ESQCallback<AuthenticationResponse> callback) {
        EasySquareCall call = new EasySquareCallBuilder().build();
        // The activation URI itself is the request URL, with no path added.
        RestClient.getInstance().getApi().authenticate(uri.toString(), call.getParameters(), call.headerFields())
                .enqueue(new Callback<AuthenticationResponse>() {
                    @Override
                    public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                        // On a refusal the error body is still parsed, so its message text can be
                        // reported.
                        AuthenticationResponse result = response.isSuccessful() ? response.body() : convertErrorBodyToAuthenticateResponse(response.errorBody());
                        String username = uri.getQueryParameter(APIConstants.Parameter.USERNAME.toString());
                        // Success needs a 2xx code, a parsed body and the user name in the URI.
                        // Without the name, even a 2xx answer ends in onFailure.
                        if (response.isSuccessful() && result != null && username != null) {
                            ESQAccount account = accountWithUsername(username, null);
                            account.setRegId(result.getRegid());
                            setCurrentAccount(account);
                            callback.onResponse(result);
                        } else {
                            callback.onFailure(result != null && result.getMessageText() != null ? result.getMessageText() : "Activation failed with code " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                        callback.onFailure(t.getMessage());
                    }
                });
    }

    public void requestProfile(final ESQAccount account, final ESQCallback<ESQAccount> callback) {
        // Sends the account's user name, and on success stores the profile on that same account
        // object and hands it back.
        EasySquareCall call = new EasySquareCallBuilder().username(account).build();
        RestClient.getInstance().getApi().getProfile(account.getAuthenticationServerUrl() + APIConstants.GET_PROFILE, call.getParameters(), call.headerFields())
                .enqueue(new Callback<Profile>() {
                    @Override
                    public void onResponse(Call<Profile> call, Response<Profile> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            account.setProfile(response.body());
                            callback.onResponse(account);
                        } else {
                            callback.onFailure("Could not load the profile, code " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<Profile> call, Throwable t) {
                        callback.onFailure(t.getMessage());
                    }
                });
    }

    public void requestSearch(ESQAccount account, String query, final ESQCallback<SearchListResponse> callback) {
        EasySquareCall call = new EasySquareCallBuilder().build();
        // The query is percent-encoded before being formatted into the path, e.g. "a b" becomes
        // "a%20b".
        String url = account.getAuthenticationServerUrl() + String.format(APIConstants.SEARCH, Uri.encode(query));
        RestClient.getInstance().getApi().search(url, call.getParameters(), call.headerFields())
                .enqueue(new Callback<SearchListResponse>() {
                    @Override
                    public void onResponse(Call<SearchListResponse> call, Response<SearchListResponse> response) {
                        if (response.isSuccessful()) {
                            // A successful answer with an empty body reaches the callback as null.
                            callback.onResponse(response.body());
                        } else {
                            callback.onFailure("Search failed with code " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<SearchListResponse> call, Throwable t) {
                        callback.onFailure(t.getMessage());
                    }
                });
    }

    /**
     * The message of a refused account request: the server's text, else "Error <code>".
     */
    public String errorMessageOf(Response<?> response) {
        AuthenticationResponse error = convertErrorBodyToAuthenticateResponse(response.errorBody());
        // The resource string is used as a format pattern with the HTTP code as its only argument.
        return error != null && error.getMessageText() != null ? error.getMessageText()
                : String.format(EasysquareApplication.getInstance().getString(R.string.confirmation_errortitle), response.code());
    }

    /**
     * Reads an error body as an AuthenticationResponse; null when there is none or it is no such XML.
     */
    public AuthenticationResponse convertErrorBodyToAuthenticateResponse(ResponseBody errorBody) {
        // A response without an error body yields null, so callers fall back to their generic
        // message.
        if (errorBody == null) {
            return null;
        }
        try {
            // string() reads the whole body, and an OkHttp body can only be read once. Any
            // failure, whether in reading or parsing, is logged and gives null rather than an
            // exception.
            return EasysquareApplication.getSerializer().read(AuthenticationResponse.class, errorBody.string());
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }
}
