/*
 * Drives the box screen's map tab against the stub server, which is started before each test and
 * stopped after it. The test logs in, loads the service list, opens the form activity for
 * "svc-home"/"inbox" and takes the expected pin titles from the form heads its adapter holds. It
 * then switches to the map and compares those titles with the text views the map fragment's view
 * holds. It also taps the pin of one addressed head and checks that the bottom sheet shows that
 * head's title and street.
 */
package com.zenrivo.easysquare.usecases.box.map;

import static com.zenrivo.easysquare.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.SupportMapFragment;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.TestSupport;
import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.stubserver.StubServer;
import com.zenrivo.easysquare.usecases.box.FormActivity;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Logs in against the local server, opens the box "inbox" of service "svc-home" (it has a map), switches to the
 * map and checks that a pin is placed for each form head with an address and none for the others; a tap on the
 * pin shows its form in the bottom sheet. The map is the stand-in of Google Maps rendering (stubs/).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class MapFragmentTest {

    /**
     * Empty rule: it launches no activity of its own and only gives Compose finders over the
     * content of the activity that Robolectric builds below.
     */
    @Rule
    public final ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    private StubServer server;

    @Before
    public void setUp() {
        // Makes the stub server the user server, so the login and list requests below reach it.
        server = TestSupport.startStubServerAsUserServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mapPlacesPinsOfFormHeadsWithAnAddress() throws Exception {
        TestSupport.Authentication login = TestSupport.startAuthentication(TestSupport.SAMPLE_USER, TestSupport.SAMPLE_PASSWORD);
        // Login must be answered and must succeed before the service list is loaded and the box
        // screen is built.
        waitFor(login::isAnswered);
        assertNull(login.failureMessage());
        TestSupport.loadServiceList();

        Intent intent = IntentUtils.getFormActivityIntent("svc-home", "inbox", true, true, null);
        // Resolves the intent through the package manager and pins its component, so that
        // buildActivity gets an explicit intent; if nothing resolves, info is null and the test
        // stops here.
        ResolveInfo info = ApplicationProvider.getApplicationContext().getPackageManager().resolveActivity(intent, 0);
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        FormActivity activity = Robolectric.buildActivity(FormActivity.class, intent).setup().get();
        // The expected pins come from the adapter's items, so the wait lasts until the adapter
        // exists and is not empty.
        waitFor(() -> activity.boxViewModel.adapter != null && !activity.boxViewModel.adapter.getItems().isEmpty());

        List<String> withAddress = new ArrayList<>();
        FormHead pinned = null;
        // Heads without a location are skipped; pinned ends as the last head that has one.
        for (FormHead head : activity.boxViewModel.adapter.getItems()) {
            if (head.hasLocation()) {
                withAddress.add(new FormPin(head).getTitle());
                pinned = head;
            }
        }
        assertNotNull("no form head with an address", pinned);
        // At least one head must lack an address; otherwise the check that such heads get no pin
        // would prove nothing.
        assertFalse("every form head has an address", withAddress.size() == activity.boxViewModel.adapter.getItems().size());

        // Selecting the second tab brings up the map, and mapFragment and its view are filled in
        // only after that, hence the wait.
        activity.tabLayout.getTabAt(1).select();
        waitFor(() -> activity.mapFragment != null && activity.mapFragment.getView() != null);
        SupportMapFragment map = (SupportMapFragment) activity.mapFragment.getChildFragmentManager().findFragmentById(R.id.map);
        // The map's view is a ViewGroup whose children are the pins, each a TextView carrying its
        // title.
        ViewGroup pins = (ViewGroup) map.getView();
        // Waits for at least as many pins as expected; the exact set is compared after sorting.
        waitFor(() -> pins.getChildCount() >= withAddress.size());
        List<String> shown = new ArrayList<>();
        View pin = null;
        for (int i = 0; i < pins.getChildCount(); i++) {
            shown.add(((TextView) pins.getChildAt(i)).getText().toString());
            // Keeps the last child whose text equals the pinned head's pin title; that is the one
            // tapped below.
            pin = shown.get(i).equals(new FormPin(pinned).getTitle()) ? pins.getChildAt(i) : pin;
        }
        // Sorting both lists makes the comparison ignore order, while an extra pin or a duplicate
        // still makes them differ.
        Collections.sort(withAddress);
        Collections.sort(shown);
        assertEquals(withAddress, shown);

        // Before the tap, the sheet does not show the street text, which is followed by a comma.
        FindersKt.onNodeWithText(compose, pinned.getAddress().getStreet() + ",", false, false, false).assertDoesNotExist();
        pin.performClick();
        // Runs the work the click posted to the main looper before the Compose nodes are queried.
        shadowOf(Looper.getMainLooper()).idle();
        FindersKt.onNodeWithText(compose, pinned.getTitle(), false, false, false).assertExists(null);
        FindersKt.onNodeWithText(compose, pinned.getAddress().getStreet() + ",", false, false, false).assertExists(null);
    }
}
