package com.zenrivo.easysquare;

import android.os.Handler;
import android.os.Looper;

import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasysquareApi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Retrofit over the shared OkHttp client. Every API method takes a full URL, so the base URL is
 * never requested. Plain-text answers (Call&lt;String&gt;) are read as strings, everything else
 * through the app's XML serializer. Callbacks run on the main thread, as on Android.
 */
public class RestClient {

    private static RestClient instance;
    private final EasysquareApi api;

    private RestClient() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        api = new Retrofit.Builder()
                .baseUrl(APIConstants.EASYSQUARE_BASE_URL + "/")
                .client(OkSingleton.getInstance().getOkHttpClient())
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(SimpleXmlConverterFactory.create(EasysquareApplication.getSerializer()))
                .build()
                .create(EasysquareApi.class);
    }

    public static synchronized RestClient getInstance() {
        if (instance == null) {
            instance = new RestClient();
        }
        return instance;
    }

    public EasysquareApi getApi() {
        return api;
    }

    private static class StringConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return type == String.class ? (Converter<ResponseBody, String>) ResponseBody::string : null;
        }
    }
}
