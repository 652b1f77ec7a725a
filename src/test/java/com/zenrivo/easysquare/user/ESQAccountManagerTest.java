package com.zenrivo.easysquare.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zenrivo.easysquare.ESQCallback;
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse;
import com.zenrivo.easysquare.stubserver.StubServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Logs in through ESQAccountManager against the local server and restores the account by the id
 * stored under the "currentAccount" preference, as the splash screen does on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ESQAccountManagerTest {

    // TODO keep in step with the sample account of stubs/server (stubserver/users.xml).
    private static final String USER = "tenant@example.org";
    private static final String PASSWORD = "Tenant#2024";

    private StubServer server;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        Application application = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(application);
        preferences.edit().putString("userserver", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginStoresAccountThatIsRestoredById() throws Exception {
        AtomicReference<AuthenticationResponse> response = new AtomicReference<>();
        AtomicReference<String> failure = new AtomicReference<>();

        ESQAccountManager.getInstance().authenticateUser(PASSWORD, USER, new ESQCallback<AuthenticationResponse>() {
            @Override
            public void onResponse(AuthenticationResponse authenticationResponse) {
                response.set(authenticationResponse);
            }

            @Override
            public void onFailure(String errorMessage) {
                failure.set(errorMessage == null ? "failed" : errorMessage);
            }
        });
        for (int i = 0; i < 200 && response.get() == null && failure.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertNull(failure.get());
        assertNotNull(response.get());
        String accountId = preferences.getString("currentAccount", null);
        assertEquals(USER, accountId);
        ESQAccount restored = ESQAccountManager.getInstance().accountWithId(accountId);
        assertEquals(USER, restored.getUsername());
        assertEquals(PASSWORD, restored.getOnlinePassword());
        assertEquals(server.baseUrl(), restored.getAuthenticationServerUrl());
        assertEquals(accountId, ESQAccountManager.getInstance().getCurrentAccount().getAccountId());
    }
}
