/*
 * Logs in to the local stub server, plants a stale CSRF token in the store that the app client's
 * token interceptor reads, and sends a profile edit through the app's Retrofit API. The test
 * expects the refused token to be replaced by a new login of the current account and the call
 * repeated. It also expects the 403 to be passed on when no account is current. The token store is
 * reached by reflection on the shared OkHttp client.
 */
package com.zenrivo.easysquare.api.interceptorchain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.SharedPreferences;

import com.zenrivo.easysquare.OkSingleton;
import com.zenrivo.easysquare.RestClient;
import com.zenrivo.easysquare.TestSupport;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse;
import com.zenrivo.easysquare.stubserver.StubServer;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.Utils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The CSRF token interceptor of the app's HTTP client. */
@RunWith(RobolectricTestRunner.class)
public class InterceptorTest {

    @Test
    public void aRefusedCsrfTokenIsRenewedByALoginOfTheCurrentAccountAndTheCallRepeated() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            TestSupport.setUserServer(server.baseUrl());
            // A successful login is needed first, because the renewal logs in again as the current
            // account.
            TestSupport.Authentication login = TestSupport.startAuthentication(TestSupport.SAMPLE_USER, TestSupport.SAMPLE_PASSWORD);
            TestSupport.idleUntil(login::isAnswered);
            assertEquals("ok", login.outcome());
            ESQAccount account = ESQAccountManager.getInstance().getCurrentAccount();
            SharedPreferences tokens = tokenStore();

            tokens.edit().putString("x-csrf-token", "stale").commit();
            retrofit2.Response<AuthenticationResponse> saved = editProfile(server);
            assertEquals(200, saved.code());
            assertEquals("The profile is saved", saved.body().getMessageText());
            // A changed token shows that the renewal stored the new one where the next call will
            // read it.
            assertNotEquals("stale", tokens.getString("x-csrf-token", null));

            // without a current account there is nobody to log in: the 403 is passed on
            tokens.edit().putString("x-csrf-token", "stale").commit();
            ESQAccountManager.getInstance().setCurrentAccount(null);
            assertEquals(403, editProfile(server).code());
            // The account manager is a singleton shared with later tests, so the account is put
            // back.
            ESQAccountManager.getInstance().setCurrentAccount(account);
        } finally {
            server.stop();
        }
    }

    private static retrofit2.Response<AuthenticationResponse> editProfile(StubServer server) throws IOException {
        EasySquareCall call = new EasySquareCallBuilder().build();
        // The full stub URL is passed as the endpoint. The call builder supplies the query
        // parameters and header fields, and the body is built from one city entry.
        return RestClient.getInstance().getApi().authenticate(server.baseUrl() + APIConstants.EDIT_PROFILE_PATH_SEGMENT, call.getParameters(),
                Utils.createRequestBody(Utils.getBodyStringFromMap(Collections.singletonMap("city", "Paris"))), call.headerFields()).execute();
    }

    /**
     * The preferences the app client's TokenHeaderInterceptor keeps the token in: it takes them
     * once, from the application of the test that built the client.
     */
    private static SharedPreferences tokenStore() throws Exception {
        for (Interceptor interceptor : OkSingleton.getInstance().getOkHttpClient().interceptors()) {
            if (interceptor instanceof TokenHeaderInterceptor) {
                // The field is private, so it is read by name; renaming it in
                // TokenHeaderInterceptor breaks this helper.
                Field field = TokenHeaderInterceptor.class.getDeclaredField("sharedPreferences");
                field.setAccessible(true);
                return (SharedPreferences) field.get(interceptor);
            }
        }
        throw new AssertionError("the app client has no TokenHeaderInterceptor");
    }
}
