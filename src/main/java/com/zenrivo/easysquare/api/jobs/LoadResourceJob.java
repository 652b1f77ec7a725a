/*
 * Builds a GET request for the id and type and enqueues it through the API's getImage method,
 * whatever the resource type. A passing response's Base64 content is decoded and stored in the
 * ResourceManager cache under the same id, and then the job finishes. A failed code or missing
 * content goes to the base class's repeat logic. A transport failure reports the common network
 * message and finishes at once, without counting a retry.
 */
package com.zenrivo.easysquare.api.jobs;

import android.util.Base64;

import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.api.EasysquareApi;
import com.zenrivo.easysquare.cache.ResourceManager;
import com.zenrivo.easysquare.data.forms.ResourceResult;
import com.zenrivo.easysquare.user.ESQAccount;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads a resource (image, PDF, audio, choice catalog) by id and hands its content to the
 * resource cache. PARALLEL and not persisted.
 */
public class LoadResourceJob extends BaseQueueJob {

    private final String resourceId;
    private final APIConstants.ResourceType resourceType;
    /**
     * May be null; then no geo-position header is sent.
     */
    private final String locationInformation;

    public LoadResourceJob(String resourceId, APIConstants.ResourceType resourceType, ESQAccount account, String locationInformation) {
        super(account);
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.locationInformation = locationInformation;
    }

    @Override
    public QueueJobType getQueueJobType() {
        return QueueJobType.PARALLEL;
    }

    @Override
    public void execute(final EasysquareApi api, final String apiEndpoint) {
        super.execute(api, apiEndpoint);
        EasySquareCallBuilder callBuilder = new EasySquareCallBuilder()
                .command(APIConstants.Command.GET)
                .resourceType(resourceType)
                .resourceId(resourceId);
        if (locationInformation != null)
            callBuilder.addHeaderField(APIConstants.Parameter.GEO_POSITION, locationInformation);
        EasySquareCall call = callBuilder.build();

        currentCall = api.getImage(apiEndpoint, call.getParameters(), call.headerFields());
        currentCall.enqueue(new Callback<ResourceResult>() {
            @Override
            public void onResponse(Call<ResourceResult> call, Response<ResourceResult> response) {
                // handleResponseCode is checked first, so the content is read only after the code
                // has passed. Null content is treated like a failed code.
                if (handleResponseCode(response) && response.body().getContent() != null) {
                    // Every four Base64 characters yield at most three bytes, so 4n characters
                    // decode to at most 3n bytes held in memory.
                    byte[] data = Base64.decode(response.body().getContent(), Base64.DEFAULT);
                    ResourceManager.getInstance().putToResourceCache(resourceId, new ByteArrayInputStream(data), resourceType);
                    finish();
                } else {
                    tryRepeatRequestWithErrorMessage(response, api, apiEndpoint, "The requested resource " + resourceId + " was empty.");
                }
            }

            @Override
            public void onFailure(Call<ResourceResult> call, Throwable t) {
                handleErrorWithMessage(errorMessageHandler.getCommonErrorMessageForNetworkErrors());
                finish();
            }
        });
    }

    @Override
    public JSONObject toJSONObject() {
        // Nothing to serialize; unlike the SERIAL jobs, this class has no constructor that takes a
        // JSONObject.
        return null;
    }
}
