/*
 * Logs in through the login screen and through the demo login on the last onboarding page, against
 * a stub server started before and stopped after each test. Any current account is logged out
 * first, so every outcome is judged from a logged-out start. Other tests recreate the onboarding
 * screen or open it from a demo link while the user server is switched to one that refuses the
 * call or cannot be reached. The last test leaves the screen before the demo login answers and
 * checks that a late answer sets the account only on success and never starts a screen.
 */
package com.zenrivo.easysquare.usecases.onboarding;

import static com.zenrivo.easysquare.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.viewpager.widget.ViewPager;

import com.zenrivo.easysquare.OkSingleton;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.TestSupport;
import com.zenrivo.easysquare.stubserver.StubServer;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.usecases.onboarding.user.LoginActivity;
import com.zenrivo.easysquare.usecases.service.StaggeredServicesActivity;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.ESQLinkUtil;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Logs in through the login screen and the onboarding pager's demo login against the local server
 * (stubs/server), the way their buttons do.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    // Sample account of stubs/server (stubserver/users.xml).
    private static final String USER = TestSupport.SAMPLE_USER;
    private static final String PASSWORD = TestSupport.SAMPLE_PASSWORD;

    /**
     * Launches no activity; it only lets Compose finders reach the activities built in each test.
     */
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
        // A successful login starts the tile screen and makes the sample user current.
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
        // After a refusal nothing is started and no account is current.
        assertTrue(activity.getLoginError().getValue());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ESQAccountManager.getInstance().getCurrentAccount());
        // the field's error text, shown for an empty field and a refused password alike, names the password
        String error = activity.getString(R.string.login_error2);
        FindersKt.onNodeWithText(compose, error, false, false, false).assertExists(null);
        // Only the text is checked to name the password; its exact wording is not.
        assertTrue(error, error.toLowerCase().contains("password"));
    }

    @Test
    public void theOnboardingPagesComeBackWhenTheActivityIsRecreated() throws Exception {
        ActivityController<OnBoardingActivity> controller = onboarding(IntentUtils.getOnBoardingActivityIntent(null));
        // The page count before recreation is the reference; the recreated screen must rebuild its
        // adapter with the same number of pages.
        int pages = pager(controller).getAdapter().getCount();
        controller.recreate();
        idleUntil(() -> pager(controller).getAdapter() != null);
        assertEquals(pages, pager(controller).getAdapter().getCount());
    }

    @Test
    public void aDemoLinkWhoseLoginFailsShowsTheOnboardingPages() throws Exception {
        // refused by the server, then failed for lack of one
        for (String userServer : new String[]{server.baseUrl() + "/missing", "http://127.0.0.1:1/professional/api5"}) {
            // The link is built from the stub server's base URL before the user server is switched
            // for the case.
            Intent link = ESQLinkUtil.getNavigationIntent(server.baseUrl() + "/deepjump?q=demo&demologin=1", null);
            TestSupport.setUserServer(userServer);
            ActivityController<OnBoardingActivity> controller = onboarding(link);
            // A non-null adapter shows that the pages came up rather than the screen leaving after
            // the failed demo login.
            assertNotNull(userServer, pager(controller).getAdapter());
        }
    }

    @Test
    public void aDemoLoginAnsweredAfterTheLandingPageIsLeftStartsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // refused by the server, failed for lack of one, then accepted
        String[] userServers = {server.baseUrl() + "/missing", "http://127.0.0.1:1/professional/api5", server.baseUrl()};
        for (String userServer : userServers) {
            // The landing page loads with the working server; the case's server is set only just
            // before the click, so that only the demo login goes to it.
            TestSupport.setUserServer(server.baseUrl());
            ActivityController<OnBoardingActivity> controller = onboarding(IntentUtils.getOnBoardingActivityIntent(null));
            ViewPager pager = pager(controller);
            // Jumps straight to the last page, where the demo container, found by its tag,
            // appears.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            View decor = controller.get().getWindow().getDecorView();
            idleUntil(() -> decor.findViewWithTag("demo_container") != null);
            View demo = decor.findViewWithTag("demo_container");
            TestSupport.setUserServer(userServer);
            // Clears earlier starts, so the check below sees only what follows the click.
            shadowOf(app).clearNextStartedActivities();
            demo.performClick();
            // The screen is destroyed before the login answers.
            controller.pause().stop().destroy();
            // the answer comes once the call has ended
            Dispatcher calls = OkSingleton.getInstance().getOkHttpClient().dispatcher();
            // Waits until OkHttp has no running calls, then idles the main looper so that the
            // response callback posted there runs before the checks.
            idleUntil(() -> calls.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            // An account becomes current only in the case the server accepts; in none of the cases
            // is an activity started.
            assertEquals(userServer, userServer.equals(server.baseUrl()), ESQAccountManager.getInstance().getCurrentAccount() != null);
            assertNull(userServer, shadowOf(app).getNextStartedActivity());
        }
    }

    /** Opens the onboarding screen with the intent and waits for its pages. */
    private static ActivityController<OnBoardingActivity> onboarding(Intent intent) throws Exception {
        ActivityController<OnBoardingActivity> controller = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup();
        // Returns only once the pager has its adapter, so callers can read the page count at once.
        idleUntil(() -> pager(controller).getAdapter() != null);
        return controller;
    }

    private static ViewPager pager(ActivityController<OnBoardingActivity> controller) {
        return controller.get().findViewById(R.id.pager);
    }

    /** Opens the login screen as IntentUtils builds its intent and presses Login with the sample user. */
    private static LoginActivity login(String password) {
        // Does not wait for the answer; each test decides what to wait for.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, IntentUtils.getLoginActivityIntent(null)).setup().get();
        activity.setEmailAddress(USER);
        activity.setPasswordText(password);
        activity.loginClicked();
        return activity;
    }
}
