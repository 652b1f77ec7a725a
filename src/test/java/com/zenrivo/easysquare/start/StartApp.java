/*
 * Drives the app's launch path in Robolectric and records where the user lands. Each test resolves
 * the package's launch intent, then follow idles the main looper and starts whatever activity the
 * current one asked for, passing the previous controller through pause, stop and, if it is
 * finishing, destroy. The instance fields trail and lastStarted are shared by follow, start, the
 * assertions and capture, and they explain any failure. capture renders the window into a PNG and
 * writes an indented view-tree dump beside it. Each test gets its own stub server from setUp,
 * which tearDown stops.
 */
package com.zenrivo.easysquare.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.zenrivo.easysquare.TestSupport;
import com.zenrivo.easysquare.stubserver.StubServer;
import com.zenrivo.easysquare.usecases.onboarding.OnBoardingActivity;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the app the way the launcher does, against the local server of stubs/server, and writes
 * the screen where the user lands (PNG and view tree) to the directory of -Dstart.out
 * (default target/start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartApp {

    /**
     * Upper bound for the polling in follow; each pass costs at least a 50 ms looper idle plus a
     * 20 ms sleep, so at most a few hundred passes run before the current activity is returned as
     * it is.
     */
    private static final long TIMEOUT_MS = 20_000;

    private StubServer server;
    private Application app;
    /**
     * Simple class names of the activities started so far, in start order, plus an "unresolved
     * <intent>" entry when follow stops at an intent nothing resolves; it goes into failure
     * messages and at the head of every capture text file.
     */
    private final List<String> trail = new ArrayList<>();
    /**
     * Every controller that start created, in start order; follow passes the last one as the
     * previous activity when the next one starts.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /**
     * The most recent intent an activity asked to start, kept even when it could not be resolved,
     * so a test can check what the chain handed on to.
     */
    private Intent lastStarted;

    @Before
    public void setUp() {
        // A fresh stub server per test, registered as the user server; stopping it in tearDown
        // lets the next test's setUp start another.
        server = TestSupport.startStubServerAsUserServer();
        app = ApplicationProvider.getApplicationContext();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A clean start lands on the onboarding landing page with its Login and Register buttons. */
    @Test
    public void startLandsOnLandingPage() throws Exception {
        // The account manager is a singleton, so a current account can carry over from an earlier
        // test; logging it out sends the launch down the path for a user without an account.
        if (ESQAccountManager.getInstance().getCurrentAccount() != null) {
            ESQAccountManager.getInstance().logoutCurrentAccount();
        }
        // The predicate holds once the onboarding pager exists and has an adapter; pager is called
        // a second time only after the first call has ruled out null.
        Activity activity = follow(launch(), a -> pager(a) != null && pager(a).getAdapter() != null);
        assertTrue("not on onboarding: " + trail, activity instanceof OnBoardingActivity);
        capture(activity, "start");

        // the intro pages shown on a first start are swiped through to the landing page
        ViewPager pager = pager(activity);
        // Pages advance one at a time without animation, with the looper idled after each; with a
        // count of 3 the loop goes 0 to 1 to 2 and stops when the item equals count − 1.
        while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            idle();
        }
        View decor = activity.getWindow().getDecorView();
        // shown also needs a non-zero size, because a view can report isShown before layout gives
        // it a width and height.
        TestSupport.waitFor(() -> shown(decor.findViewWithTag("landing_button_login")) && shown(decor.findViewWithTag("landing_button_register")));
        capture(activity, "landing");

        assertTrue("Login button not shown", shown(decor.findViewWithTag("landing_button_login")));
        assertTrue("Register button not shown", shown(decor.findViewWithTag("landing_button_register")));
    }

    /** With a saved account whose password the server accepts, the start re-authenticates it and opens the service tiles. */
    @Test
    public void startWithSavedAccountReauthenticates() throws Exception {
        // {name, password} of a user the stub server is seeded with, so the saved account carries
        // credentials the server accepts.
        String[] user = seededUser();
        ESQAccountManager accountManager = ESQAccountManager.getInstance();
        // The account is bound to this test's server base URL, so re-authentication goes to the
        // stub server.
        ESQAccount account = accountManager.accountWithUsername(user[0], server.baseUrl());
        account.setPassword(user[1]);
        accountManager.setCurrentAccount(account);

        // Stops as soon as the service tiles activity is current; if the chain ends earlier,
        // lastStarted and trail show where it went instead.
        Activity activity = follow(launch(), a -> a.getClass().getSimpleName().equals("StaggeredServicesActivity"));
        capture(activity, "reauth");

        assertNotNull("nothing started after the splash: " + trail, lastStarted);
        assertEquals("re-authentication did not open the service tiles: " + trail,
                "com.zenrivo.easysquare.usecases.service.StaggeredServicesActivity", lastStarted.getComponent().getClassName());
        // The seeded name is lower-cased before comparing, matching the form the current account
        // reports after re-authentication.
        assertEquals(user[0].toLowerCase(), accountManager.getCurrentAccount().getUsername());
    }

    /** The launcher's intent: the MAIN/LAUNCHER activity of the package. */
    private Intent launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        return intent;
    }

    /**
     * Starts the intent, then every activity the current one starts, until {@code landed} holds,
     * an intent names no declared activity, or the time is up. Returns the last activity.
     */
    private Activity follow(Intent intent, Predicate<Activity> landed) throws Exception {
        // The first start has no previous controller, so nothing is paused or stopped.
        Activity current = start(intent, null);
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        // Each pass idles first so the current activity can post its start request; a pending
        // intent is handled before the landed check, so a screen that forwards at once is followed
        // even if it would also satisfy the predicate.
        while (System.currentTimeMillis() < deadline) {
            idle();
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                lastStarted = next;
                // An intent the package manager cannot resolve, such as one for another app, ends
                // the walk; it stays in lastStarted and the current activity is returned.
                if (app.getPackageManager().resolveActivity(next, 0) == null) {
                    trail.add("unresolved " + next);
                    break;
                }
                // The last controller added belongs to current, because start appends each new
                // controller before returning.
                current = start(next, controllers.get(controllers.size() - 1));
                continue;
            }
            if (landed.test(current)) {
                break;
            }
            // Gives background work, such as calls to the stub server, time to post results before
            // the next idle.
            Thread.sleep(20);
        }
        // A final idle flushes whatever the last activity posted, also when the deadline ran out.
        idle();
        return current;
    }

    private Activity start(Intent intent, ActivityController<? extends Activity> previous) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, info);
        // Setting the resolved component lets an implicit intent be built as the concrete class
        // the manifest names, while keeping its action, data and extras.
        Intent resolved = new Intent(intent).setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // The order follows a real transition: the previous activity pauses, setup takes the new
        // one through create, start and resume, then the previous one stops and is destroyed only
        // if it called finish.
        if (previous != null) {
            previous.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, resolved).setup();
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        controllers.add(controller);
        trail.add(cls.getSimpleName());
        return controller.get();
    }

    private static void idle() {
        // Moves the main looper's clock 50 ms ahead and runs everything due, so delayed posts such
        // as splash timers fire after enough calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static boolean shown(View view) {
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    private static ViewPager pager(Activity activity) {
        // The first ViewPager in the window's view hierarchy; the landing predicate checks it for
        // null before using its adapter.
        return TestSupport.findView(activity.getWindow().getDecorView(), ViewPager.class);
    }

    /** The first seeded user of the local server that has a password: {name, password}. */
    private static String[] seededUser() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/users.xml")) {
            assertNotNull("stubserver/users.xml not on the class path", in);
            String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Name must come before password inside one user element, since [^>]*? cannot cross
            // the tag's end, and the first match wins; <user name="a" role="x" password="p"/>
            // gives {"a", "p"}.
            Matcher m = Pattern.compile("<user\\s[^>]*?name=\"([^\"]+)\"[^>]*?password=\"([^\"]+)\"").matcher(xml);
            assertTrue("no seeded user with a password", m.find());
            return new String[]{m.group(1), m.group(2)};
        }
    }

    /** Writes {@code name}.png (the window drawn into a bitmap) and {@code name}.txt (its view tree). */
    private void capture(Activity activity, String name) throws IOException {
        // Output directory from -Dstart.out, created with any missing parents.
        File dir = new File(System.getProperty("start.out", "target/start"));
        dir.mkdirs();
        View decor = activity.getWindow().getDecorView();
        // A window not yet laid out is measured and laid out at the display size, because
        // createBitmap rejects a zero width or height; with w360dp-h640dp at hdpi (1.5×) that is
        // 540 × 960 pixels.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            int h = activity.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder("activities: ").append(trail).append('\n');
        dump(decor, 0, text);
        Files.write(new File(dir, name + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes one line per view, indented two spaces per depth level, then recurses into the
     * children in child order.
     */
    private static void dump(View view, int depth, StringBuilder out) {
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Resource entry name of the id when the resources can name it; ids generated at
                // runtime throw and fall back to the number.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view.getTag() instanceof String) {
            out.append(" tag=").append(view.getTag());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            out.append(view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        }
        // Position relative to the parent and size in pixels, for example " [0,120 540x96]".
        out.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append("]\n");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
