/*
 * Runs the box list end to end against the stub server: logs in with the sample user, loads the
 * service list, starts FormActivity on the inbox box of svc-home and compares the form ids in the
 * service's cached box list with those the adapter lists. It then checks the toolbar texts, sets
 * one row's error flag to see the warning icon follow it, and copies F-0001 on the server before a
 * refresh, expecting one more row and a new subtitle. The stub server is started per test and
 * stopped afterwards.
 */
package com.zenrivo.easysquare.usecases.box;

import static com.zenrivo.easysquare.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.test.core.app.ApplicationProvider;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.RestClient;
import com.zenrivo.easysquare.TestSupport;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.stubserver.StubServer;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.user.ESQAccountManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Logs in against the local server, loads the service list as the drawer does, opens the box
 * "inbox" of service "svc-home" and checks that the box list shows the form heads the server sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class BoxListTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.startStubServerAsUserServer();
        app = ApplicationProvider.getApplicationContext();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void boxListShowsFormHeadsOfTheServer() throws Exception {
        TestSupport.Authentication login = TestSupport.startAuthentication(TestSupport.SAMPLE_USER, TestSupport.SAMPLE_PASSWORD);
        // Blocks until the login call has an answer; a null failure message and a non-null
        // response are both required, so a failed login stops the test here.
        waitFor(login::isAnswered);
        assertNull(login.failureMessage());
        assertNotNull("no login answer", login.response());

        // Fills the current account's services, so getService can find svc-home before the form
        // screen asks for it.
        TestSupport.loadServiceList();
        EsqService service = ESQAccountManager.getInstance().getCurrentAccount().getService("svc-home");
        assertNotNull("service svc-home not loaded", service);

        Intent intent = IntentUtils.getFormActivityIntent("svc-home", "inbox", false, true, null);
        // Resolving through the package manager checks that the manifest declares the activity,
        // and the component set from it makes the intent explicit for buildActivity.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("FormActivity not declared", info);
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        FormActivity activity = Robolectric.buildActivity(FormActivity.class, intent).setup().get();
        // Waits for both sides of the comparison: rows in the adapter and the box list cached on
        // the service.
        waitFor(() -> activity.boxViewModel.adapter != null && !activity.boxViewModel.adapter.getItems().isEmpty()
                && service.getCachedBoxlist() != null);

        List<String> sent = new ArrayList<>();
        for (FormHead head : service.getCachedBoxlist().getBoxWithId("inbox").getForms()) {
            sent.add(head.getId());
        }
        List<String> listed = new ArrayList<>();
        for (FormHead head : activity.boxViewModel.adapter.getItems()) {
            listed.add(head.getId());
        }
        assertFalse("the server sent no form heads", sent.isEmpty());
        assertTrue(sent.contains("F-0001"));
        // List equality also checks order, so the adapter must list the heads in the order the
        // server sent them.
        assertEquals(sent, listed);
        assertEquals("My requests", activity.boxViewModel.boxTitle);
        assertEquals(sent.size(), activity.boxViewModel.adapter.getItemCount());
        String subtitle = service.getCachedBoxlist().getBoxWithId("inbox").getSubtitle();
        // The toolbar must show exactly two texts: the box title, then the subtitle the server
        // sent for the box.
        assertEquals(List.of("My requests", subtitle), TestSupport.shownToolbarTexts(activity));

        // the warning icon shows for a form with the error flag only
        RecyclerView rows = activity.findViewById(R.id.rv_formlist);
        // Row 0 starts without the warning icon; the flag is then set on the row's model and only
        // that position is rebound.
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iconGenericStyle_warning).getVisibility());
        activity.boxViewModel.adapter.getItems().get(0).setErrorFlag(true);
        activity.boxViewModel.adapter.notifyItemChanged(0);
        TestSupport.shownToolbarTexts(activity); // runs the layout
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iconGenericStyle_warning).getVisibility());

        // a form copied on the server comes with the next refresh, and the bar counts it
        EasySquareCall copy = new EasySquareCallBuilder().command(APIConstants.Command.ACTION).action("cmdcopy").resourceId("F-0001").build();
        assertEquals(200, RestClient.getInstance().getApi().invokeAction(server.baseUrl() + "/svc/svc-home", copy.getParameters(), copy.headerFields()).execute().code());
        // The trailing callback does nothing here; the test waits on the adapter count instead.
        activity.boxViewModel.startBoxListCall(true, true, "refresh", () -> { }); // as the list's pull-to-refresh does
        // If the server first sent 3 heads, the refresh must bring the adapter to 4.
        waitFor(() -> activity.boxViewModel.adapter.getItemCount() == sent.size() + 1);
        String refreshed = service.getCachedBoxlist().getBoxWithId("inbox").getSubtitle();
        // The subtitle read before the copy must differ from the refreshed one, and the toolbar
        // must show the refreshed text.
        assertNotEquals(subtitle, refreshed);
        assertEquals(List.of("My requests", refreshed), TestSupport.shownToolbarTexts(activity));
    }
}
