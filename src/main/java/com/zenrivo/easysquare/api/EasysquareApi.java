/*
 * Declares the Retrofit HTTP calls made to the server, one method per request kind. Each method
 * takes the full target through @Url, the builder's query map through @QueryMap and its header map
 * through @HeaderMap, so one interface serves any server URL, including one configured by the
 * user. The POST methods also send a body. The declared return type decides how the response is
 * converted: parsed objects for lists, forms and profiles, raw ResponseBody for form content, and
 * String for the deep query and verification replies.
 */
package com.zenrivo.easysquare.api;

import com.zenrivo.easysquare.data.SearchListResponse;
import com.zenrivo.easysquare.data.boxlist.Boxlist;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.data.forms.FormUrl;
import com.zenrivo.easysquare.data.forms.ResourceResult;
import com.zenrivo.easysquare.data.forms.SaveResult;
import com.zenrivo.easysquare.data.notification.NotificationUpdates;
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse;
import com.zenrivo.easysquare.data.onboarding.BrandSettings;
import com.zenrivo.easysquare.data.onboarding.PasswordPolicyResponse;
import com.zenrivo.easysquare.data.onboarding.Profile;
import com.zenrivo.easysquare.data.onboarding.VerificationMethodsResponse;
import com.zenrivo.easysquare.data.service.ServiceList;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface EasysquareApi {

    @GET
    Call<Boxlist> getBoxlist(@Url String endPoint, @QueryMap Map<String, String> parameter, @HeaderMap Map<String, String> header);

    @GET
    Call<ServiceList> getServiceList(@Url String endPoint, @QueryMap Map<String, String> parameter, @HeaderMap Map<String, String> header);

    @GET
    Call<String> getDeepQuery(@Url String endPoint, @QueryMap Map<String, String> parameter, @HeaderMap Map<String, String> header);

    /**
     * getForm and openForm return the unparsed ResponseBody, so reading and closing the stream is
     * left to the caller.
     */
    @GET
    Call<ResponseBody> getForm(@Url String endPoint, @QueryMap Map<String, String> parameter, @HeaderMap Map<String, String> header);

    @GET
    Call<ResourceResult> getImage(@Url String endPoint, @QueryMap Map<String, String> parameter, @HeaderMap Map<String, String> header);

    @POST
    Call<SaveResult> saveForm(@Url String endPoint, @QueryMap Map<String, String> parameter, @Body Form form, @HeaderMap Map<String, String> header);

    @POST
    Call<ResourceResult> saveResource(@Url String endPoint, @QueryMap Map<String, String> parameter, @Body ResourceResult resourceResult, @HeaderMap Map<String, String> header);


    @GET
    Call<Profile> getProfile(@Url String endPoint, @QueryMap Map<String, String> parameter, @HeaderMap Map<String, String> header);

    @GET
    Call<BrandSettings> getBrandSettings(@Url String endPoint, @QueryMap Map<String, String> parameter, @HeaderMap Map<String, String> header);

    /**
     * Authentication comes in two forms. This GET carries everything in the query map and headers,
     * and the POST overload below also sends a raw RequestBody.
     */
    @GET
    Call<AuthenticationResponse> authenticate(@Url String endPoint, @QueryMap Map<String, String> parameter, @HeaderMap Map<String, String> header);

    @POST
    Call<AuthenticationResponse> authenticate(@Url String endPoint, @QueryMap Map<String, String> parameter, @Body RequestBody requestBody, @HeaderMap Map<String, String> header);

    @GET
    Call<PasswordPolicyResponse> getPasswordPolicy(@Url String endPoint, @QueryMap Map<String, String> parameter, @HeaderMap Map<String, String> header);

    @GET
    Call<SearchListResponse> search(@Url String endPoint, @QueryMap Map<String, String> parameter, @HeaderMap Map<String, String> header);

    @GET
    Call<ResponseBody> openForm(@Url String endPoint, @QueryMap Map<String, String> parameter, @HeaderMap Map<String, String> header);

    @GET
    Call<FormUrl> invokeAction(@Url String endPoint, @QueryMap Map<String, String> parameter, @HeaderMap Map<String, String> header);

    @GET
    Call<NotificationUpdates> getNotificationUpdates(@Url String endPoint, @QueryMap Map<String, String> parameter, @HeaderMap Map<String, String> header);

    @GET
    Call<VerificationMethodsResponse> getVerificationMethods(@Url String endPoint, @QueryMap Map<String, String> parameter, @HeaderMap Map<String, String> header);

    /**
     * verifyCode and verificationRequest post a raw RequestBody and read the reply as a String,
     * which requires a converter that can produce String.
     */
    @POST
    Call<String> verifyCode(@Url String endPoint, @QueryMap Map<String, String> parameter, @Body RequestBody requestBody, @HeaderMap Map<String, String> header);

    @POST
    Call<String> verificationRequest(@Url String endPoint, @QueryMap Map<String, String> parameter, @Body RequestBody requestBody, @HeaderMap Map<String, String> header);

}
