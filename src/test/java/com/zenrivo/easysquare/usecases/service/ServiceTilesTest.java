package com.zenrivo.easysquare.usecases.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.ESQCallback;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse;
import com.zenrivo.easysquare.stubserver.StubServer;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.user.ESQAccountManager;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Logs in against the local server and opens the tile screen the way login does: it shows the
 * folders and services of the server's service list (stubserver/services.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTilesTest {

    // Sample account of stubs/server (stubserver/users.xml).
    private static final String USER = "tenant@example.org";
    private static final String PASSWORD = "Tenant#2024";

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userserver", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tilesOfTheServiceListAreShown() throws Exception {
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
        idleUntil(() -> response.get() != null || failure.get() != null);
        assertNull(failure.get());
        assertNotNull(response.get());

        StaggeredServicesActivity activity = Robolectric.buildActivity(StaggeredServicesActivity.class,
                IntentUtils.getRootTileActivityIntent(null)).setup().get();
        RecyclerView list = activity.findViewById(R.id.service_list_recycler);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);

        // Two folders ("My home", "Utilities") and their three services.
        assertEquals(5, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertTrue(shows(list, "My home"));
        assertTrue(shows(list, "My flat"));
        assertTrue(shows(list, "Meter reading"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
