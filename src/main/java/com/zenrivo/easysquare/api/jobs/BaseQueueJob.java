/*
 * Holds the lifecycle, retry and re-login logic that every queued API job shares. A subclass's
 * execute first calls this execute to store the api and mark the job running, then enqueues its
 * own Retrofit call into currentCall. Its response handler either delivers the result and calls
 * finish, or passes the failed response to tryRepeatRequestWithErrorMessage. That path counts the
 * failure in jobRetries, which is persisted through JSON. For 5xx, 401 or non-XML 403 responses it
 * re-authenticates the account, first through a silent MSAL token when configured, and then calls
 * execute again, bounded per run by numRepeats against MAX_REPEATS. setQueueController must be
 * called before finish can run.
 */
package com.zenrivo.easysquare.api.jobs;

import android.content.Intent;

import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;
import com.zenrivo.easysquare.ESQCallback;
import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.api.EasysquareApi;
import com.zenrivo.easysquare.api.QueueController;
import com.zenrivo.easysquare.api.interceptorchain.TokenHeaderInterceptor;
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse;
import com.zenrivo.easysquare.microsoft.intune.authentication.MSALUtil;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

abstract public class BaseQueueJob implements QueueJob, Serializable {
    /**
     * Keys shared with the subclasses' toJSONObject output; the value under JSON_JOB_TYPE selects
     * the subclass in fromJSONObject.
     */
    public static final String JSON_JOB_TYPE = "queueJobType";
    public static final String JSON_TIME_STAMP = "timeStamp";
    public static final String JSON_JOB_RETRIES = "jobRetries";
    /**
     * Caps immediate re-executions within one run: with 2, a request can be sent at most three
     * times (numRepeats 0 and 1 still allow a repeat, 2 does not) before the error is reported.
     */
    static final int MAX_REPEATS = 2;

    TransactionInfo transactionInfo;
    transient EasysquareApi api = null; //Retrofit client api
    transient EasysquareApiCallback callback = null; //callback for the method call
    /**
     * Transient, so Java serialization does not keep it, unlike jobRetries; it is reset to 0 once
     * repeats run out in tryRepeatRequestWithErrorMessage.
     */
    transient int numRepeats = 0;

    /**
     * Set by the subclass just before enqueueing, so it stays null until the first execute.
     */
    transient Call currentCall;
    transient boolean isExecuting;

    /**
     * finish dereferences this without a check, so it must be set before any response arrives.
     */
    transient QueueController parentQueueController;
    transient ErrorMessageHandler errorMessageHandler;
    transient boolean storedToDB = false;

    //retry delays in milliseconds, indexed by the number of retries
    private final long[] repetitionDelay = {0, 30 * 1000, 60 * 1000, 2 * 60 * 1000, 4 * 60 * 1000, 8 * 60 * 1000, 16 * 60 * 1000, 30 * 60 * 1000};
    /**
     * Set once a response carries the CSRF failure code and never cleared, so every later
     * three-argument re-login of this job asks for the token.
     */
    protected boolean csrfTokenRequired = false;

    /**
     * Index into repetitionDelay, always between 0 and its last index; this is the only state
     * toJSONObjectRetryInfo persists.
     */
    private int jobRetries;

    /**
     * Read from app resources when the job is constructed; it chooses between the MSAL
     * silent-token path and a direct re-login in tryRepeatRequest.
     */
    boolean useMicrosoftLogin =
            EasysquareApplication.getInstance().getApplicationContext().getResources().getBoolean(R.bool.useMicrosoftLogin);

    //The account this queuejob belongs to
    protected transient ESQAccount account;

    /**
     * A new job starts with jobRetries 0, so getDelayForRetries returns 0 until the first counted
     * failure.
     */
    BaseQueueJob(ESQAccount account) {
        this.account = account;
        jobRetries = 0;
    }

    /**
     * Writes only the retry count; each subclass adds its own fields and the type tag to this
     * object.
     */
    protected JSONObject toJSONObjectRetryInfo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JSON_JOB_RETRIES, jobRetries);
        return jsonObject;
    }

    /**
     * getInt throws JSONException when the key is missing, so a stored job without a retry count
     * cannot be rebuilt.
     */
    protected void fromJSONObjectRetryInfo(JSONObject jsonObject) throws JSONException {
        jobRetries = jsonObject.getInt(JSON_JOB_RETRIES);
    }

    /**
     * The codes 401, 410 and 403 never count as a retry. Any other code, including the 0 passed by
     * tryRepeatRequestWithoutInputResponse, does: for example, a first 500 moves jobRetries from 0
     * to 1, which selects a 30 s delay.
     */
    public void incrementRetries(int responseCode) {
        //only increment number of retries if error response is not among the ones listed here
        if(responseCode != 401 && responseCode != 410 && responseCode != 403) {
            //only increment number of retries if number of retries is less than upper bound defined by the array of specified delays
            // Saturates at the last index: from 6 it goes to 7, and it stays at 7, which means a
            // 30 minute delay.
            jobRetries = (jobRetries < repetitionDelay.length - 1) ? jobRetries + 1 : repetitionDelay.length - 1;
        }
    }

    /**
     * Looks up the delay in ms for the current count: with jobRetries 3 it returns 2 * 60 * 1000 =
     * 120000.
     */
    public long getDelayForRetries() {
        return repetitionDelay[jobRetries];
    }

    //create the appropriate job for this jsonObject
    public static QueueJob fromJSONObject(ESQAccount account, JSONObject jsonObject) throws JSONException {
        // A null object or an unknown type tag yields null. jsonObject.get throws JSONException
        // when the type key is absent. Each known tag is passed to the matching job's JSON
        // constructor.
        if (jsonObject == null)
            return null;
        else if (Objects.equals(jsonObject.get(JSON_JOB_TYPE), "SendActionJob")) {
            return new SendActionJob(account, jsonObject);
        }
        else if (Objects.equals(jsonObject.get(JSON_JOB_TYPE), "SaveResourceJob")) {
            return new SaveResourceJob(account, jsonObject);
        }
        else if (Objects.equals(jsonObject.get(JSON_JOB_TYPE), "SaveFormJob")) {
            return new SaveFormJob(account, jsonObject);
        }
        else if (Objects.equals(jsonObject.get(JSON_JOB_TYPE), "OpenFormJob")) {
            return new OpenFormJob(account, jsonObject);
        }
        else if (Objects.equals(jsonObject.get(JSON_JOB_TYPE), "LoadFormJob")) {
            return new LoadFormJob(account, jsonObject);
        }
        else
            return null;
    }

    @Override
    public void setIsStoredToDB() {
        storedToDB = true;
    }

    @Override
    public boolean isStoredToDB()
    {
        return storedToDB;
    }

    @Override
    public void setQueueController(QueueController queueController) {
        parentQueueController = queueController;
    }

    @Override
    public void setErrorMessageHandler(ErrorMessageHandler errorMessageHandler) {
        this.errorMessageHandler = errorMessageHandler;
    }


    @Override
    public ESQAccount getCurrentAccount() {
        return account;
    }

    @Override
    public void setCurrentAccount(ESQAccount account) {
        this.account = account;
    }

    public void setCallback(EasysquareApiCallback callback) {
        this.callback = callback;
    }

    boolean hasCallback() {
        return this.callback != null;
    }

    /**
     * Only a call that has already been created is cancelled.
     */
    @Override
    public void cancel() {
        if(currentCall != null) {
            currentCall.cancel();
        }
    }

    /**
     * Subclasses call this first and then build their request. Because execute is virtual, the
     * re-executions started by the retry paths below run the subclass override.
     */
    @Override
    public void execute(EasysquareApi api, String apiEndpoint) {
        this.api = api;
        isExecuting = true;
    }

    /**
     * Cancels any call still in flight, clears the running flag and hands the job back to the
     * parent controller.
     */
    @Override
    public void finish() {
        cancel();
        isExecuting = false;
        parentQueueController.finishJob(this);
    }

    @Override
    public boolean isExecuting() {
        return isExecuting;
    }

    /**
     * Without a callback the message is dropped.
     */
    void handleErrorWithMessage(String message) {
        if (hasCallback()) {
            callback.onError(message);
        }
    }

    /**
     * Callback wrapper-check to determine if the response was successful or not
     */
    boolean handleResponseCode(Response response) {
        // Success needs a status from 200 to 210 inclusive and a non-null body; a 204 with no body
        // counts as a failure.
        if (response.code() >= 200 && response.code() <= 210 && response.body() != null) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("SameParameterValue")
    boolean tryRepeatRequestWithErrorMessage(Response response, final EasysquareApi api, final String apiEndpoint, final String errorMessage) {
        incrementRetries(response.code());
        if (tryRepeatRequest(response, api, apiEndpoint)) {
            return true;
        } else {
            isExecuting = false;
            numRepeats = 0;
            handleErrorWithMessage(errorMessage);

            if (getQueueJobType() == QueueJobType.PARALLEL) {
                finish();
            }
            return false;
        }
    }

    /**
     * Retries the request without re-authentication as long as the number of repeats
     * is below the upper limit.
     */
    void tryRepeatRequestWithoutInputResponse(final EasysquareApi api, final String apiEndpoint) {
        incrementRetries(0);
        if (numRepeats < MAX_REPEATS) {
            numRepeats++;
            execute(api, apiEndpoint);
        }
    }

    /**
     * Repeats only while numRepeats is below MAX_REPEATS and the code is 5xx, 401, or a 403 whose
     * Content-Type is not exactly text/xml. For example, a 503 at numRepeats 1 is repeated, but at
     * 2 it is not. It returns true as soon as the re-login is started; the re-execution itself
     * happens asynchronously.
     */
    private boolean tryRepeatRequest(final Response response, final EasysquareApi api, final String apiEndpoint) {
        if (response == null) {
            return false;
        }

        if (numRepeats < MAX_REPEATS && (response.code() >= 500
                || response.code() == 401
                || (response.code() == 403 && !hasXmlContentType(response)))) {
            if (useMicrosoftLogin) {
                // The silent MSAL request runs on its own thread. Its success callback continues
                // with the normal re-login, using the code of the failed response.
                Thread t = new Thread() {
                    public void run() {
                        try {
                            // The account id comes from the account manager's current account, not
                            // from this job's account field.
                            String accountId = ESQAccountManager.getInstance().getCurrentAccount().getAccountId();
                            String[] scopes = {EasysquareApplication.getInstance().getString(R.string.msal_scopes)};

                            AuthenticationCallback callback = new AuthenticationCallback() {
                                @Override
                                public void onSuccess(IAuthenticationResult authenticationResult) {
                                    tryReAuthenticateUser(api, apiEndpoint, response.code());
                                }

                                @Override
                                public void onError(MsalException exception) {
                                    // silent token acquisition failed, so the user is logged out
                                    ESQAccountManager.getInstance().logoutCurrentAccount();
                                }

                                @Override
                                public void onCancel() {
                                }

                            };

                            MSALUtil.acquireTokenSilent
                                    (EasysquareApplication.getInstance().getApplicationContext(), accountId,
                                            scopes, callback);
                        } catch (MsalException | InterruptedException e) {
                            Timber.e(e);
                            e.printStackTrace();
                            // the repeat was already promised, so fall back to a direct re-login
                            tryReAuthenticateUser(api, apiEndpoint, response.code());
                        }
                    }
                };

                t.start();
            }
            else {
                tryReAuthenticateUser(api, apiEndpoint, response.code());
            }
            // Both branches have started a re-login, so the caller must not report an error.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Never asks for a CSRF token; LoadBoxlistJob uses this overload for its empty-list reload. A
     * privacy or terms prompt logs the account out and stops. Otherwise, and also on failure, it
     * increments numRepeats and executes again.
     */
    void tryReAuthenticateUser(final EasysquareApi api, final String apiEndpoint) {
        ESQAccountManager.getInstance().reAuthenticateUser(account, account.getOnlinePassword(), useMicrosoftLogin, false, new ESQCallback<AuthenticationResponse>() {
            @Override
            public void onResponse(AuthenticationResponse response) {
                if(response != null && (response.shouldShowAcceptPrivacy() || response.shouldShowAcceptTerms()))
                    ESQAccountManager.getInstance().logoutCurrentAccount();
                else {
                    numRepeats++;
                    execute(api, apiEndpoint);
                }
            }

            @Override
            public void onFailure(final String errorMessage) {
                numRepeats++;
                Timber.e("Error when trying to relogin user.");
                execute(api, apiEndpoint);
            }
        });
    }

    void tryReAuthenticateUser(final EasysquareApi api, final String apiEndpoint, int responseCode) {
        // The sticky csrfTokenRequired flag is set before the re-login, so this and all later
        // re-logins of the job request the token.
        if (responseCode == TokenHeaderInterceptor.HTTP_CSRF_TOKEN_FAILED) {
            csrfTokenRequired = true;
        }

        ESQAccountManager.getInstance().reAuthenticateUser(account, account.getOnlinePassword(), useMicrosoftLogin, csrfTokenRequired, new ESQCallback<AuthenticationResponse>() {
            @Override
            public void onResponse(AuthenticationResponse response) {
                if(response != null && (response.shouldShowAcceptPrivacy() || response.shouldShowAcceptTerms())) {
                    ESQAccountManager.getInstance().logoutCurrentAccount();
                }
                else {
                    // A 401 that needs a password change opens the forced password-change screen
                    // and finishes the job instead of repeating it.
                    if (response != null && responseCode == 401  && response.isPasswordChangeRequired()) {
                        ESQAccountManager.getInstance().getCurrentAccount().setForcedPassword(true);
                        Intent intent = IntentUtils.getPasswordChangeActivity(true);
                        EasysquareApplication.getInstance().getApplicationContext().startActivity(intent);
                        finish();
                    }
                    else {
                        numRepeats++;
                        execute(api, apiEndpoint);
                    }
                }
            }

            @Override
            public void onFailure(final String errorMessage) {
                // A failed re-login still re-executes. Because numRepeats grows, the next failing
                // response is bounded by the MAX_REPEATS check in tryRepeatRequest.
                numRepeats++;
                Timber.e("Error when trying to relogin user.");
                execute(api, apiEndpoint);
            }
        });
    }

    /**
     * A job without transaction info is never obsolete.
     */
    @SuppressWarnings("SameReturnValue")
    @Override
    public boolean isObsolete() {
        if (transactionInfo != null) {
            return transactionInfo.isObsolete();
        }

        return false;
    }

    /**
     * This getter and getTransactionId return null when the job has no transaction info, as with
     * jobs made by public constructors.
     */
    @Override
    public String getTransactionOriginalId() {
        if (transactionInfo != null) {
            return transactionInfo.originalId;
        }

        return null;
    }

    @Override
    public String getTransactionId() {
        if (transactionInfo != null) {
            return transactionInfo.transactionId;
        }

        return null;
    }

    /**
     * Needs an exact match, so a value such as text/xml with a charset parameter is not treated as
     * XML.
     */
    private boolean hasXmlContentType(Response response) {
        return Objects.equals(response.headers().get("Content-Type"), "text/xml");
    }

    /**
     * Only socket timeouts count; OpenFormJob uses this to choose a direct repeat over finishing.
     */
    boolean isTimeOutError(Throwable t) {
        return t instanceof SocketTimeoutException;
    }
}
