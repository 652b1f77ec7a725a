/*
 * Starts a local server before each test and stops it after, then runs one login through
 * TestSupport with the sample credentials. The test waits for the login's answer, then reads the
 * account id from the default shared preferences. It checks that ESQAccountManager rebuilds the
 * same account from that id and reports it as the current account.
 */
package com.zenrivo.easysquare.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrivo.easysquare.TestSupport;
import com.zenrivo.easysquare.stubserver.StubServer;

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
    private static final String USER = TestSupport.SAMPLE_USER;
    private static final String PASSWORD = TestSupport.SAMPLE_PASSWORD;

    private StubServer server;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // The server's baseUrl is what the restored account must carry as its authentication
        // server URL, so each test uses the server it started here.
        server = TestSupport.startStubServerAsUserServer();
        Application application = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(application);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginStoresAccountThatIsRestoredById() throws Exception {
        TestSupport.Authentication login = TestSupport.startAuthentication(USER, PASSWORD);
        // Every assertion below runs only after idleUntil has seen isAnswered turn true.
        TestSupport.idleUntil(login::isAnswered);

        // A null failure message together with a non-null response is how this test recognises a
        // successful login.
        assertNull(login.failureMessage());
        assertNotNull(login.response());
        String accountId = preferences.getString("currentAccount", null);
        // The stored account id is expected to be the username itself.
        assertEquals(USER, accountId);
        ESQAccount restored = ESQAccountManager.getInstance().accountWithId(accountId);
        assertEquals(USER, restored.getUsername());
        assertEquals(PASSWORD, restored.getOnlinePassword());
        assertEquals(server.baseUrl(), restored.getAuthenticationServerUrl());
        assertEquals(accountId, ESQAccountManager.getInstance().getCurrentAccount().getAccountId());
    }
}
