package com.zenrivo.easysquare.usecases.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.TestSupport;
import com.zenrivo.easysquare.stubserver.StubServer;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.usecases.onboarding.user.LoginActivity;
import com.zenrivo.easysquare.usecases.service.StaggeredServicesActivity;
import com.zenrivo.easysquare.user.ESQAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Logs in through the login screen against the local server (stubs/server), the way its button does.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    // Sample account of stubs/server (stubserver/users.xml).
    private static final String USER = TestSupport.SAMPLE_USER;
    private static final String PASSWORD = TestSupport.SAMPLE_PASSWORD;

    @Rule
    public final ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startStubServerAsUserServer();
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
        Intent next = TestSupport.nextStartedActivity(activity);
        assertNotNull("nothing started after login", next);
        assertEquals(StaggeredServicesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(USER, ESQAccountManager.getInstance().getCurrentAccount().getUsername());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStartsNothing() throws Exception {
        LoginActivity activity = login("wrong-password");
        TestSupport.idleUntil(() -> activity.getLoginError().getValue());
        assertTrue(activity.getLoginError().getValue());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ESQAccountManager.getInstance().getCurrentAccount());
        // the field's error text, shown for an empty field and a refused password alike, names the password
        String error = activity.getString(R.string.login_error2);
        FindersKt.onNodeWithText(compose, error, false, false, false).assertExists(null);
        assertTrue(error, error.toLowerCase().contains("password"));
    }

    /** Opens the login screen as IntentUtils builds its intent and presses Login with the sample user. */
    private static LoginActivity login(String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, IntentUtils.getLoginActivityIntent(null)).setup().get();
        activity.setEmailAddress(USER);
        activity.setPasswordText(password);
        activity.loginClicked();
        return activity;
    }
}
