/*
 * Builds the client lazily on the first getInstance call, and the synchronized accessor keeps two
 * concurrent first calls from building two clients. Interceptors run in the order they are added:
 * the token header one first, then the response one.
 */
package com.zenrivo.easysquare;

import com.zenrivo.easysquare.api.interceptorchain.ResponseInterceptor;
import com.zenrivo.easysquare.api.interceptorchain.TokenHeaderInterceptor;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client of the app: persistent cookies, the CSRF token interceptor and the
 * response rewriting interceptor.
 */
public class OkSingleton {

    private static OkSingleton instance;
    private final OkHttpClient okHttpClient;

    private OkSingleton() {
        okHttpClient = new OkHttpClient.Builder()
                .cookieJar(EasysquareApplication.getCookieJar())
                .addInterceptor(new TokenHeaderInterceptor())
                .addInterceptor(new ResponseInterceptor())
                .build();
    }

    public static synchronized OkSingleton getInstance() {
        if (instance == null) {
            instance = new OkSingleton();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Acts on the jar returned by EasysquareApplication.getCookieJar, the same accessor that
     * supplied the client's jar.
     */
    public void clearCookies() {
        EasysquareApplication.getCookieJar().clear();
    }
}
