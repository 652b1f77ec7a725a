package com.zenrivo.easysquare.usecases.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zenrivo.easysquare.stubserver.StubServer;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.usecases.onboarding.user.LoginActivity;
import com.zenrivo.easysquare.usecases.service.StaggeredServicesActivity;
import com.zenrivo.easysquare.user.ESQAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Logs in through the login screen against the local server (stubs/server), the way its button does.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    // Sample account of stubs/server (stubserver/users.xml).
    private static final String USER = "tenant@example.org";
    private static final String PASSWORD = "Tenant#2024";

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userserver", server.baseUrl()).commit();
        if (ESQAccountManager.getInstance().getCurrentAccount() != null) {
            ESQAccountManager.getInstance().logoutCurrentAccount();
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginOpensTheTilesWithTheAccountCurrent() throws Exception {
        LoginActivity activity = login(PASSWORD);
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("nothing started after login", next);
        assertEquals(StaggeredServicesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(USER, ESQAccountManager.getInstance().getCurrentAccount().getUsername());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStartsNothing() throws Exception {
        LoginActivity activity = login("wrong-password");
        for (int i = 0; i < 200 && !activity.getLoginError().getValue(); i++) {
            idle();
        }
        assertTrue(activity.getLoginError().getValue());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ESQAccountManager.getInstance().getCurrentAccount());
    }

    /** Opens the login screen as IntentUtils builds its intent and presses Login with the sample user. */
    private static LoginActivity login(String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, IntentUtils.getLoginActivityIntent(null)).setup().get();
        activity.setEmailAddress(USER);
        activity.setPasswordText(password);
        activity.loginClicked();
        return activity;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }
}
