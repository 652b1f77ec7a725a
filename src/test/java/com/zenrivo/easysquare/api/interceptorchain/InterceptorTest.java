package com.zenrivo.easysquare.api.interceptorchain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zenrivo.easysquare.ESQCallback;
import com.zenrivo.easysquare.OkSingleton;
import com.zenrivo.easysquare.RestClient;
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
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The CSRF token interceptor of the app's HTTP client. */
@RunWith(RobolectricTestRunner.class)
public class InterceptorTest {

    @Test
    public void aRefusedCsrfTokenIsRenewedByALoginOfTheCurrentAccountAndTheCallRepeated() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("userserver", server.baseUrl()).commit();
            AtomicReference<String> login = new AtomicReference<>();
            ESQAccountManager.getInstance().authenticateUser("Tenant#2024", "tenant@example.org", new ESQCallback<AuthenticationResponse>() {
                @Override
                public void onResponse(AuthenticationResponse response) {
                    login.set("ok");
                }

                @Override
                public void onFailure(String errorMessage) {
                    login.set(errorMessage);
                }
            });
            for (int i = 0; i < 200 && login.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("ok", login.get());
            ESQAccount account = ESQAccountManager.getInstance().getCurrentAccount();
            SharedPreferences tokens = tokenStore();

            tokens.edit().putString("x-csrf-token", "stale").commit();
            retrofit2.Response<AuthenticationResponse> saved = editProfile(server);
            assertEquals(200, saved.code());
            assertEquals("The profile is saved", saved.body().getMessageText());
            assertNotEquals("stale", tokens.getString("x-csrf-token", null));

            // without a current account there is nobody to log in: the 403 is passed on
            tokens.edit().putString("x-csrf-token", "stale").commit();
            ESQAccountManager.getInstance().setCurrentAccount(null);
            assertEquals(403, editProfile(server).code());
            ESQAccountManager.getInstance().setCurrentAccount(account);
        } finally {
            server.stop();
        }
    }

    private static retrofit2.Response<AuthenticationResponse> editProfile(StubServer server) throws IOException {
        EasySquareCall call = new EasySquareCallBuilder().build();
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
                Field field = TokenHeaderInterceptor.class.getDeclaredField("sharedPreferences");
                field.setAccessible(true);
                return (SharedPreferences) field.get(interceptor);
            }
        }
        throw new AssertionError("the app client has no TokenHeaderInterceptor");
    }
}
