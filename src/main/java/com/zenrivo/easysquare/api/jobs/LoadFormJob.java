/*
 * Loads a form resource by id and parses the XML body with the application's Simple XML
 * serializer. A body containing "<form" becomes a Form; any other body becomes a UrlForm. The
 * result or a parse error goes to a FormLoadedCallback, and the job then finishes. Failing status
 * codes go through the base retry path. The preload flag makes the job SERIAL or PARALLEL. The job
 * can be written to JSON and rebuilt through BaseQueueJob.fromJSONObject.
 */
package com.zenrivo.easysquare.api.jobs;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.api.EasysquareApi;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.data.forms.UrlForm;
import com.zenrivo.easysquare.user.ESQAccount;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.PersistenceException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class LoadFormJob extends BaseQueueJob {
    private static final String JSON_JOB_LOCATION = "location";
    /**
     * Written by toJSONObject and required by the JSON constructor.
     */
    private final String JSON_RESOURCE_ID = "resourceId";

    private String locationInformation;
    private final String resourceId;
    /**
     * Defaults to true, so a new job is SERIAL until setPreload(false). The flag is not written to
     * JSON, so a rebuilt job is also SERIAL.
     */
    private boolean preload = true;

    //preloading jobs run serially, all others in parallel
    public QueueJobType getQueueJobType() {
        if (!preload)
            return QueueJobType.PARALLEL;
        else
            return QueueJobType.SERIAL;
    }

    /**
     * Requires a "transactionInfo" object and a resource id. A location that is missing or empty
     * becomes null, so no geo header is sent. Because put with a null value removes the key, a
     * null location written by toJSONObject comes back as "" and then null.
     */
    LoadFormJob(ESQAccount account, JSONObject jsonObject) throws JSONException {
        super(account);
        transactionInfo = new TransactionInfo(jsonObject.getJSONObject("transactionInfo"));
        fromJSONObjectRetryInfo(jsonObject);

        resourceId = jsonObject.getString(JSON_RESOURCE_ID);

        this.locationInformation = jsonObject.optString(JSON_JOB_LOCATION);
        if(locationInformation.length() == 0)
            locationInformation = null;

    }

    /**
     * Jobs built here have no transaction info, so isObsolete is false and both transaction ids
     * are null.
     */
    public LoadFormJob(String resourceId, ESQAccount account, String locationInformation) {
        super(account);
        this.resourceId = resourceId;
        this.locationInformation = locationInformation;
    }

    @Override
    public void execute(final EasysquareApi api, final String apiEndpoint) {
        super.execute(api, apiEndpoint);
        executeLoadFormJob(apiEndpoint);
    }

    private void executeLoadFormJob(final String apiEndpoint) {
        EasySquareCallBuilder callBuilder = new EasySquareCallBuilder();
        callBuilder.command(APIConstants.Command.GET);
        callBuilder.resourceType(APIConstants.ResourceType.FORM);
        callBuilder.resourceId(resourceId);
        if(locationInformation != null)
            callBuilder.addHeaderField(APIConstants.Parameter.GEO_POSITION, locationInformation);
        EasySquareCall call = callBuilder.build();

        currentCall = api.getForm(apiEndpoint, call.getParameters(), call.headerFields());
        currentCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("*** Form loaded api callback [ID: %s]", resourceId);
                if (hasCallback()) {
                    boolean responseCodeValid = handleResponseCode(response);
                    if (responseCodeValid) {
                        try {
                            // The body can be read only once, so the whole text is kept in
                            // bodystring for the check and the parse.
                            String bodystring = response.body().string();
                            Serializer serializer = EasysquareApplication.getSerializer();

                            // A plain substring test chooses the type: any body containing "<form"
                            // anywhere is parsed as a Form.
                            if (bodystring.contains("<form")) {
                                Form form = serializer.read(Form.class, bodystring);

                                if (form != null) {
                                    String cacheControlHeader = response.headers().get("cache-control");
                                    // Caching is turned off only when the header contains
                                    // "max-age=0": "no-cache, max-age=0" gives false, and a
                                    // missing header gives true.
                                    form.shouldCache = cacheControlHeader == null || !cacheControlHeader.contains("max-age=0");
                                }

                                ((LoadFormJob.FormLoadedCallback) callback).formLoaded(form);
                            }

                            else {
                                UrlForm urlForm = serializer.read(UrlForm.class, bodystring);
                                ((LoadFormJob.FormLoadedCallback) callback).urlFormLoaded(urlForm);
                            }

                        } catch (PersistenceException e) {
                            Timber.d("*** Form load failure [ID: %s]", resourceId);
                            ((LoadFormJob.FormLoadedCallback) callback).formError(e.getMessage());
                        } catch (Exception e) {
                            Timber.e(e);
                            ((LoadFormJob.FormLoadedCallback) callback).formError(e.getMessage());
                        }
                        // Runs after a result or an error has been delivered, so the job leaves
                        // the queue whether or not parsing worked.
                        finish();
                    } else {
                        tryRepeatRequestWithErrorMessage(response, api, apiEndpoint, "The requested form resource " + resourceId + " was empty.");
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.d("*** Form load failure [ID: %s]", resourceId);

                Timber.e(t);
                String errorMessage = errorMessageHandler.getCommonErrorMessageForNetworkErrors();
                // A NumberFormatException raised during the call gets the parsing message instead
                // of the network message.
                if (t instanceof NumberFormatException) {
                    errorMessage = errorMessageHandler.getCommonErrorMessageForParsingFailed();
                }
                handleErrorWithMessage(errorMessage);
                finish();
            }
        });
    }

    /**
     * Unlike the base version this has no null check, so execute must have run before it is
     * called, and finish calls it.
     */
    @Override
    public void cancel() {
        currentCall.cancel();
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Adds the id, the location and the type tag to the retry count; a null location leaves
        // that key out.
        JSONObject json = toJSONObjectRetryInfo();
        json.put(JSON_RESOURCE_ID, resourceId);
        json.put(JSON_JOB_LOCATION, locationInformation);
        json.put(JSON_JOB_TYPE, "LoadFormJob");
        return json;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public String getResourceId() {
        return resourceId;
    }

    /**
     * Exactly one of these methods is called for each successfully loaded response.
     */
    public interface FormLoadedCallback extends EasysquareApiCallback {
        void formLoaded(Form form);

        void urlFormLoaded(UrlForm form);

        void formError(String errorMessage);
    }
}
