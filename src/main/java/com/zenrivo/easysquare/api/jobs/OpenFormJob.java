/*
 * Sends the "openform" action for a resource and ignores the response content: any response,
 * whatever its status, finishes the job without notifying a callback. A socket timeout leads to a
 * direct re-execution without re-login through tryRepeatRequestWithoutInputResponse, which is
 * bounded by MAX_REPEATS; other failures finish the job. The job runs in parallel and persists
 * only its resource id and retry count.
 */
package com.zenrivo.easysquare.api.jobs;

import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.api.EasysquareApi;
import com.zenrivo.easysquare.user.ESQAccount;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenFormJob extends BaseQueueJob {

    /**
     * Key shared by toJSONObject and the JSON constructor.
     */
    public static final String JSON_JOB_RESID = "resourceId";
    private final String mResourceId;

    public OpenFormJob(ESQAccount account, String resourceId) {
        super(account);
        mResourceId = resourceId;
    }

    OpenFormJob(ESQAccount account, JSONObject jsonObject) throws JSONException {
        super(account);
        mResourceId = jsonObject.getString(JSON_JOB_RESID);
        fromJSONObjectRetryInfo(jsonObject);
    }

    @Override
    public QueueJobType getQueueJobType() {
        return QueueJobType.PARALLEL;
    }

    @Override
    public void execute(final EasysquareApi api, final String apiEndpoint) {
        super.execute(api, apiEndpoint);
        executeOpenFormJob(apiEndpoint);
    }

    private void executeOpenFormJob(final String apiEndpoint) {
        EasySquareCallBuilder callBuilder = new EasySquareCallBuilder()
                .command(APIConstants.Command.ACTION)
                .action("openform")
                .resourceId(mResourceId);

        EasySquareCall call = callBuilder.build();

        currentCall = api.openForm(apiEndpoint, call.getParameters(), call.headerFields());

        currentCall.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call call, Response response) {
                finish();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Only socket timeouts are repeated, and each attempt also counts toward
                // jobRetries.
                if (isTimeOutError(t)) {
                    tryRepeatRequestWithoutInputResponse(api, apiEndpoint);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Writes the retry count, the type tag that fromJSONObject dispatches on, and the resource
        // id.
        JSONObject json = toJSONObjectRetryInfo();
        json.put(JSON_JOB_TYPE, "OpenFormJob");
        json.put(JSON_JOB_RESID, mResourceId);
        return json;
    }
}
