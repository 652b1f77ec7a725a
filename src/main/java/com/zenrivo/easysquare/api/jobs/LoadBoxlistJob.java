/*
 * Fetches the box list, adding the reason parameter and a geo-position header when they are set,
 * and passes the list plus a UTC value to a BoxlistCallback. The job is always PARALLEL and is
 * never persisted, since toJSONObject returns null. An empty list is still delivered, and then
 * leads to a delayed re-login and reload until MAX_REPEATS is reached. Failing status codes go
 * through the base retry path, and network failures report the generic message and finish.
 */
package com.zenrivo.easysquare.api.jobs;

import android.os.Handler;

import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.api.EasysquareApi;
import com.zenrivo.easysquare.data.boxlist.Boxlist;
import com.zenrivo.easysquare.user.ESQAccount;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadBoxlistJob extends BaseQueueJob {

    /**
     * When this is null, the geo-position header is left out.
     */
    private String mLocationInformation;
    private String mReason;

    public LoadBoxlistJob(ESQAccount account, String location, String reason) {
        super(account);
        mLocationInformation = location;
        mReason = reason;
    }

    /**
     * The callback set on this job must implement this interface, because the response handler
     * casts it unchecked.
     */
    public interface BoxlistCallback extends EasysquareApiCallback {
        void boxlistLoaded(Boxlist boxlist, String utc);
    }

    @Override
    public QueueJobType getQueueJobType() {
        return QueueJobType.PARALLEL;
    }

    @Override
    public void execute(final EasysquareApi api, final String apiEndpoint) {
        super.execute(api, apiEndpoint);
        executeLoadBoxListJob(apiEndpoint);
    }

    private void executeLoadBoxListJob(final String apiEndpoint) {
        EasySquareCallBuilder callBuilder = new EasySquareCallBuilder().command(APIConstants.Command.BOXLIST);

        // An empty reason is treated like null, so no type parameter is sent.
        if(mReason != null && !mReason.isEmpty())
            callBuilder.paramType(mReason);

        if(mLocationInformation != null)
            callBuilder.addHeaderField(APIConstants.Parameter.GEO_POSITION, mLocationInformation);

        EasySquareCall call = callBuilder.build();

        currentCall = api.getBoxlist(apiEndpoint, call.getParameters(), call.headerFields());

        currentCall.enqueue(new Callback<Boxlist>() {
            @Override
            public void onResponse(Call<Boxlist> call, Response<Boxlist> response) {
                // The value comes from the outgoing request's UTC header, not the response; when
                // the header is absent it is "0".
                String utc = call.request().header("UTC") != null ? call.request().header("UTC") : "0";

                // Without a callback, the response is discarded and the job finishes.
                if (callback != null) {
                    if (handleResponseCode(response)) {
                        ((BoxlistCallback)callback).boxlistLoaded(response.body(), utc);

                        // Every list, including an empty one, is delivered before any reload, so
                        // the callback can receive several lists from one job.
                        if (isBoxlistEmpty(response.body())) {
                            retryBecauseOfEmptyBoxlist(apiEndpoint);
                        } else {
                            finish();
                        }
                    } else {
                        tryRepeatRequestWithErrorMessage(response, api, apiEndpoint, "The requested boxlist resource was empty.");
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Boxlist> call, Throwable t) {
                // errorMessageHandler must have been set, since it is used here without a check.
                handleErrorWithMessage(errorMessageHandler.getCommonErrorMessageForNetworkErrors());
                finish();
            }
        });
    }

    private boolean isBoxlistEmpty(Boxlist boxlist) {
        // A null body and a list with no sections both count as empty.
        return boxlist == null || boxlist.getSections().isEmpty();
    }

    private void retryBecauseOfEmptyBoxlist(final String apiEndpoint) {
        // the server returned an empty boxlist, so re-authenticate and load it again
        if (numRepeats < MAX_REPEATS) {
            // new Handler() binds to the calling thread's Looper. Each re-login increments
            // numRepeats, so three empty lists in a row cause two reloads, each after 1 s, and
            // then finish.
            new Handler().postDelayed(() -> tryReAuthenticateUser(api, apiEndpoint), 1000);
        } else {
            finish();
        }
    }

    @Override
    public JSONObject toJSONObject() {
        // No persisted form; jobs of this type are not stored.
        return null;
    }
}
