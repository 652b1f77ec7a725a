package com.zenrivo.easysquare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zenrivo.easysquare.data.ServiceListRepository;
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse;
import com.zenrivo.easysquare.stubserver.StubServer;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.viewmodel.DrawerViewModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;

/** What the tests against the local server (stubs/server) share: server setup, login, waiting on the main looper, views, started intents. */
public final class TestSupport {

    /** The sample account of stubs/server (stubserver/users.xml). */
    public static final String SAMPLE_USER = "tenant@example.org";
    public static final String SAMPLE_PASSWORD = "Tenant#2024";

    private TestSupport() {
    }

    /** Starts the local server on a free port and makes it the app's server (the "userserver" preference). */
    public static StubServer startStubServerAsUserServer() {
        StubServer server = StubServer.start(0);
        setUserServer(server.baseUrl());
        return server;
    }

    /** Sets the "userserver" preference, the server the app logs in to. */
    public static void setUserServer(String serverUrl) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userserver", serverUrl).commit();
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Runs what is due on the main looper, where the network callbacks arrive, until the condition holds (200 rounds of 50 ms at most). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Starts a login through ESQAccountManager.authenticateUser, as the login screen does; wait for {@link Authentication#isAnswered()}. */
    public static Authentication startAuthentication(String user, String password) {
        Authentication authentication = new Authentication();
        ESQAccountManager.getInstance().authenticateUser(password, user, new ESQCallback<AuthenticationResponse>() {
            @Override
            public void onResponse(AuthenticationResponse response) {
                authentication.response.set(response);
                authentication.outcome.set("ok");
            }

            @Override
            public void onFailure(String errorMessage) {
                authentication.failureMessage.set(String.valueOf(errorMessage));
                authentication.outcome.set("failed: " + errorMessage);
            }
        });
        return authentication;
    }

    /** The answer to a login started by {@link #startAuthentication(String, String)}. */
    public static final class Authentication {
        private final AtomicReference<AuthenticationResponse> response = new AtomicReference<>();
        private final AtomicReference<String> failureMessage = new AtomicReference<>();
        private final AtomicReference<String> outcome = new AtomicReference<>();

        public boolean isAnswered() {
            return outcome.get() != null;
        }

        /** "ok", "failed: " and the message, or null while unanswered. */
        public String outcome() {
            return outcome.get();
        }

        public AuthenticationResponse response() {
            return response.get();
        }

        /** The message of the failure path, or null. */
        public String failureMessage() {
            return failureMessage.get();
        }
    }

    /** The first view of the type in the tree under root (root included), or null. */
    public static <T> T findView(View root, Class<T> type) {
        return findView(root, type, view -> true);
    }

    /** The first view of the type in the tree under root (root included) that meets the condition, or null. */
    public static <T> T findView(View root, Class<T> type, Predicate<? super T> condition) {
        if (type.isInstance(root) && condition.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type, condition);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every view of the type in the tree under root (root included), in tree order; none is searched inside another. */
    public static <T> List<T> findViews(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findViews(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Loads the current account's service list as the drawer does and waits for it. */
    public static void loadServiceList() throws InterruptedException {
        DrawerViewModel drawerViewModel = new DrawerViewModel();
        ServiceListRepository.getInstance().getServiceList(drawerViewModel);
        waitFor(() -> drawerViewModel.getLiveData().getValue() != null);
    }

    /** The last of the activities the application was asked to start since the last call, or null. */
    public static Intent lastStartedActivity(Application application) {
        Intent last = null;
        for (Intent intent = shadowOf(application).getNextStartedActivity(); intent != null; intent = shadowOf(application).getNextStartedActivity()) {
            last = intent;
        }
        return last;
    }

    /** The next activity the activity starts, while {@link #idleUntil} runs the main looper, or null. */
    public static Intent nextStartedActivity(Activity activity) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        idleUntil(() -> {
            next.set(shadowOf(activity).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** The texts the screen's bar (R.id.toolbar) draws, title first: its text views that are shown with a width. */
    public static List<String> shownToolbarTexts(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && child.isShown() && child.getWidth() > 0) {
                texts.add(((TextView) child).getText().toString());
            }
        }
        return texts;
    }
}
