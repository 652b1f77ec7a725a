package com.zenrivo.easysquare.api.jobs;

import com.google.gson.Gson;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.api.EasysquareApi;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.data.forms.SaveResult;
import com.zenrivo.easysquare.user.ESQAccount;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads the form of a pending transaction (the copy the journal keeps under the transaction's
 * new id) with command=action&name=save. SERIAL, so it survives in the queue file; offline the
 * controller runs it once so that its error lets the caller store the form locally.
 */
public class SaveFormJob extends BaseQueueJob {
    static final String JSON_TRANSACTION_INFO = "transactionInfo";

    public interface FormSavedCallback extends EasysquareApiCallback {
        void formSaved(String url);
    }

    public SaveFormJob(TransactionInfo transactionInfo, ESQAccount account) {
        super(account);
        this.transactionInfo = transactionInfo;
    }

    SaveFormJob(ESQAccount account, JSONObject jsonObject) throws JSONException {
        super(account);
        transactionInfo = new TransactionInfo(jsonObject.getJSONObject(JSON_TRANSACTION_INFO));
        fromJSONObjectRetryInfo(jsonObject);
    }

    SaveFormJob(ESQAccount account) {
        super(account);
    }

    @Override
    public QueueJobType getQueueJobType() {
        return QueueJobType.SERIAL;
    }

    Form formToSave() {
        return parentQueueController.getParentEsqService().getFormForPendingTransaction(transactionInfo.transactionId);
    }

    EasySquareCallBuilder callBuilder(Form form) {
        return new EasySquareCallBuilder()
                .resourceId(transactionInfo.newId)
                .originalId(transactionInfo.originalId)
                .previousId(transactionInfo.previousId)
                .fromTemplate(transactionInfo.template);
    }

    @Override
    public void execute(final EasysquareApi api, final String apiEndpoint) {
        super.execute(api, apiEndpoint);
        final Form form = formToSave();
        if (form == null) {
            // the transaction has left the journal, so there is nothing left to save
            handleErrorWithMessage("The form to save is no longer pending.");
            finish();
            return;
        }
        EasySquareCall call = callBuilder(form)
                .command(APIConstants.Command.ACTION)
                .action(APIConstants.Command.SAVE.toString())
                .addCsrfTokenHeader(csrfTokenRequired)
                .build();

        currentCall = api.saveForm(apiEndpoint, call.getParameters(), form, call.headerFields());
        currentCall.enqueue(new Callback<SaveResult>() {
            @Override
            public void onResponse(Call<SaveResult> call, Response<SaveResult> response) {
                if (handleResponseCode(response)) {
                    if (hasCallback()) {
                        ((FormSavedCallback) callback).formSaved(response.body().getUrl());
                    }
                    finish();
                } else {
                    tryRepeatRequestWithErrorMessage(response, api, apiEndpoint, "The form " + form.getId() + " could not be saved.");
                }
            }

            @Override
            public void onFailure(Call<SaveResult> call, Throwable t) {
                failedWithNetworkError(SaveFormJob.this);
            }
        });
    }

    /**
     * A SERIAL job stays queued and runs again, after its back-off delay, on the next pass of the
     * queue (network regained or another job finished).
     */
    static void failedWithNetworkError(BaseQueueJob job) {
        job.incrementRetries(0);
        job.isExecuting = false;
        job.handleErrorWithMessage(job.errorMessageHandler.getCommonErrorMessageForNetworkErrors());
        if (job.getQueueJobType() == QueueJobType.PARALLEL) {
            job.finish();
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = toJSONObjectRetryInfo();
        json.put(JSON_JOB_TYPE, "SaveFormJob");
        json.put(JSON_TRANSACTION_INFO, new JSONObject(new Gson().toJson(transactionInfo)));
        return json;
    }
}
