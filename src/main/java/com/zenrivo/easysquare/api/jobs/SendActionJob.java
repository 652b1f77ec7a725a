/*
 * Three constructors converge on the package one, which stores the action name, resource id and
 * location. The public constructor takes these from the transaction info's server action type and
 * new id. The JSON constructor rebuilds that transaction info and then delegates to the public
 * one. execute sends an action command with a CSRF token header when required and an optional
 * geo-position header. A passing response goes first to the callback, then to the service's
 * transactionFinished, and then to finish. Failed codes go to the base repeat logic, and transport
 * failures go to SaveFormJob.failedWithNetworkError.
 */
package com.zenrivo.easysquare.api.jobs;

import com.google.gson.Gson;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.api.EasysquareApi;
import com.zenrivo.easysquare.data.forms.FormUrl;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.user.ESQAccount;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Invokes a form action on the server (command=action&name=<action id>&id=<form id>), for a
 * transaction the form the transaction saved. The answer is "200" or a link; with it the
 * transaction is finished. SERIAL: its queue entry keeps the journal entry alive.
 */
public class SendActionJob extends BaseQueueJob {
    private static final String JSON_JOB_LOCATION = "location";

    public interface ActionSentCallback extends EasysquareApiCallback {
        void actionCompleted(FormUrl formUrl);
    }

    /**
     * These three are set only by the package constructor. Jobs built through it directly, such as
     * SendFilterActionJob, leave transactionInfo null.
     */
    private final String actionName;
    private final String resourceId;
    private final String locationInformation;

    public SendActionJob(ESQAccount account, TransactionInfo transactionInfo, String locationInformation) {
        this(account, transactionInfo.serverActionType.getActionId(), transactionInfo.newId, locationInformation);
        // Assigned after this(...) because a constructor call must come first. The JSON
        // constructor passes through here too, so restored jobs also carry their transaction.
        this.transactionInfo = transactionInfo;
    }

    SendActionJob(ESQAccount account, JSONObject jsonObject) throws JSONException {
        // org.json's put drops the location key when the value is null, and the null default here
        // turns that absent key back into null, so no geo header is sent.
        this(account, new TransactionInfo(jsonObject.getJSONObject(SaveFormJob.JSON_TRANSACTION_INFO)), jsonObject.optString(JSON_JOB_LOCATION, null));
        // Retry counters are read after the whole constructor chain has run.
        fromJSONObjectRetryInfo(jsonObject);
    }

    SendActionJob(ESQAccount account, String actionName, String resourceId, String locationInformation) {
        super(account);
        this.actionName = actionName;
        this.resourceId = resourceId;
        this.locationInformation = locationInformation;
    }

    @Override
    public QueueJobType getQueueJobType() {
        return QueueJobType.SERIAL;
    }

    @Override
    public void execute(final EasysquareApi api, final String apiEndpoint) {
        super.execute(api, apiEndpoint);
        EasySquareCallBuilder callBuilder = new EasySquareCallBuilder()
                .command(APIConstants.Command.ACTION)
                .action(actionName)
                .resourceId(resourceId)
                .addCsrfTokenHeader(csrfTokenRequired);
        if (locationInformation != null)
            callBuilder.addHeaderField(APIConstants.Parameter.GEO_POSITION, locationInformation);
        EasySquareCall call = callBuilder.build();

        currentCall = api.invokeAction(apiEndpoint, call.getParameters(), call.headerFields());
        currentCall.enqueue(new Callback<FormUrl>() {
            @Override
            public void onResponse(Call<FormUrl> call, Response<FormUrl> response) {
                if (handleResponseCode(response)) {
                    FormUrl formUrl = response.body();
                    if (hasCallback()) {
                        ((ActionSentCallback) callback).actionCompleted(formUrl);
                    }
                    EsqService service = parentQueueController.getParentEsqService();
                    // Both checks matter: jobs without a transaction skip finishing it, and so
                    // does a queue controller that has no service.
                    if (transactionInfo != null && service != null) {
                        // The response's Content-Type header is passed along with the link; okhttp
                        // returns null when the server sent none.
                        service.transactionFinished(transactionInfo, formUrl.getOppcUrl(), response.headers().get("Content-Type"));
                    }
                    finish();
                } else {
                    tryRepeatRequestWithErrorMessage(response, api, apiEndpoint, "The action " + actionName + " could not be sent.");
                }
            }

            @Override
            public void onFailure(Call<FormUrl> call, Throwable t) {
                SaveFormJob.failedWithNetworkError(SendActionJob.this);
            }
        });
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = toJSONObjectRetryInfo();
        json.put(JSON_JOB_TYPE, "SendActionJob");
        // Gson writes the transaction info as a string, which is parsed back into a JSONObject in
        // the shape the JSON constructor reads.
        json.put(SaveFormJob.JSON_TRANSACTION_INFO, new JSONObject(new Gson().toJson(transactionInfo)));
        // A null location leaves the key out of the object, because put removes a key whose value
        // is null.
        json.put(JSON_JOB_LOCATION, locationInformation);
        return json;
    }
}
