/*
 * There are two ways to build the job. The public constructor takes a live Resource. The package
 * constructor rebuilds the job from the JSON that toJSONObject writes, recreating a bare Resource
 * from only its local path and file name. execute reads the whole file into memory and
 * Base64-encodes it without line wrapping. It sends the result in a ResourceResult body together
 * with the type, an optional MIME type and the file name. A failed code goes to the base repeat
 * logic. A transport failure goes to SaveFormJob.failedWithNetworkError, which leaves this SERIAL
 * job queued for a later pass.
 */
package com.zenrivo.easysquare.api.jobs;

import android.util.Base64;

import com.google.gson.Gson;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.api.EasysquareApi;
import com.zenrivo.easysquare.data.Resource;
import com.zenrivo.easysquare.data.forms.AttachedFile;
import com.zenrivo.easysquare.data.forms.ResourceResult;
import com.zenrivo.easysquare.editsession.EditSession;
import com.zenrivo.easysquare.editsession.EditSessionProvider;
import com.zenrivo.easysquare.editsession.FormEditSession;
import com.zenrivo.easysquare.user.ESQAccount;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads the local file of a dirty resource under a new resource id (command=save), before the
 * form of its transaction is saved. On success the resource takes that id, and the transaction's
 * pending form is written again while its edit session is still open, so the saved form names it.
 */
public class SaveResourceJob extends BaseQueueJob {
    /**
     * JSON keys for this job. The transaction info is stored under SaveFormJob's key, the same key
     * SendActionJob uses.
     */
    private static final String JSON_NEW_RESOURCE_ID = "newResourceId";
    private static final String JSON_RESOURCE_TYPE = "resourceType";
    private static final String JSON_PATH = "path";
    private static final String JSON_FILE_NAME = "fileName";

    public interface ResourceSavedCallback extends EasysquareApiCallback {
        void resourceSaved(String resourceUrl);
    }

    private final Resource resource;
    private final String newResourceId;
    private final APIConstants.ResourceType resourceType;

    public SaveResourceJob(Resource resource, TransactionInfo transactionInfo, String newResourceId, APIConstants.ResourceType resourceType, ESQAccount account) {
        super(account);
        this.resource = resource;
        this.transactionInfo = transactionInfo;
        this.newResourceId = newResourceId;
        this.resourceType = resourceType;
    }

    SaveResourceJob(ESQAccount account, JSONObject jsonObject) throws JSONException {
        super(account);
        // getJSONObject throws JSONException when the key is absent, so an entry without
        // transaction info cannot be restored.
        transactionInfo = new TransactionInfo(jsonObject.getJSONObject(SaveFormJob.JSON_TRANSACTION_INFO));
        fromJSONObjectRetryInfo(jsonObject);
        newResourceId = jsonObject.getString(JSON_NEW_RESOURCE_ID);
        resourceType = APIConstants.ResourceType.fromString(jsonObject.getString(JSON_RESOURCE_TYPE));
        // The rebuilt resource is a plain Resource, never an AttachedFile, so a restored job sends
        // no MIME type.
        resource = new Resource();
        resource.setLocalDirtyFilePath(jsonObject.getString(JSON_PATH));
        // optString tolerates a missing file name, unlike the getString used for the required
        // path.
        resource.setFileName(jsonObject.optString(JSON_FILE_NAME));
    }

    @Override
    public QueueJobType getQueueJobType() {
        return QueueJobType.SERIAL;
    }

    @Override
    public void execute(final EasysquareApi api, final String apiEndpoint) {
        super.execute(api, apiEndpoint);
        String content;
        // try-with-resources closes the file source even when reading fails. The whole file is
        // loaded at once, and encoding adds about a third: a 3000-byte file becomes 4000
        // characters.
        try (BufferedSource source = Okio.buffer(Okio.source(new File(resource.getLocalDirtyFilePath())))) {
            // NO_WRAP keeps the text on one line; without it, Android's encoder inserts line
            // breaks every 76 characters.
            content = Base64.encodeToString(source.readByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // the local file is gone, so this upload can never succeed
            handleErrorWithMessage(e.getMessage());
            finish();
            return;
        }
        // Only attached files carry a MIME type; for other resources null is sent.
        String mimeType = resource instanceof AttachedFile ? ((AttachedFile) resource).getMimeType().toString() : null;
        ResourceResult body = new ResourceResult(newResourceId, resourceType.toString(), mimeType, resource.getFileName(), content);
        EasySquareCall call = new EasySquareCallBuilder()
                .command(APIConstants.Command.SAVE)
                .resourceType(resourceType)
                .resourceId(newResourceId)
                .build();

        currentCall = api.saveResource(apiEndpoint, call.getParameters(), body, call.headerFields());
        currentCall.enqueue(new Callback<ResourceResult>() {
            @Override
            public void onResponse(Call<ResourceResult> call, Response<ResourceResult> response) {
                if (handleResponseCode(response)) {
                    // Runs before the callback and finish, so the resource already holds its new
                    // id when listeners hear of the upload.
                    resourceUploaded();
                    if (hasCallback()) {
                        ((ResourceSavedCallback) callback).resourceSaved(response.body().getResourceId());
                    }
                    finish();
                } else {
                    tryRepeatRequestWithErrorMessage(response, api, apiEndpoint, "The resource " + newResourceId + " could not be saved.");
                }
            }

            @Override
            public void onFailure(Call<ResourceResult> call, Throwable t) {
                // Shares SaveFormJob's handling: a retry is counted, the executing flag is cleared
                // and the network message is reported. Because this job is SERIAL, it is not
                // finished.
                SaveFormJob.failedWithNetworkError(SaveResourceJob.this);
            }
        });
    }

    private void resourceUploaded() {
        // Without transaction info, nothing is updated, not even the resource's dirty flag or id.
        if (transactionInfo == null) {
            return;
        }
        // For a job rebuilt from JSON, resource is the new object built in that constructor, so
        // these two changes apply to that object.
        resource.stripDirtyFlag();
        resource.setResourceId(newResourceId);
        EditSession session = EditSessionProvider.getInstance().getEditSession(transactionInfo.sessionId);
        // If no session is found or it is not a form session, the pending form is not rewritten.
        if (session instanceof FormEditSession) {
            parentQueueController.getParentEsqService().updateFormInPendingTransactionsFolder(((FormEditSession) session).getParentForm());
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Starts from the base class's retry fields, which the JSON constructor reads back through
        // fromJSONObjectRetryInfo.
        JSONObject json = toJSONObjectRetryInfo();
        json.put(JSON_JOB_TYPE, "SaveResourceJob");
        json.put(SaveFormJob.JSON_TRANSACTION_INFO, new JSONObject(new Gson().toJson(transactionInfo)));
        json.put(JSON_NEW_RESOURCE_ID, newResourceId);
        json.put(JSON_RESOURCE_TYPE, resourceType.toString());
        // Only the path and file name of the resource are saved, and the JSON constructor restores
        // exactly these two.
        json.put(JSON_PATH, resource.getLocalDirtyFilePath());
        json.put(JSON_FILE_NAME, resource.getFileName());
        return json;
    }
}
