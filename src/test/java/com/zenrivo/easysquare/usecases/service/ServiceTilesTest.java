/*
 * Logs in against the stub server, which is started before the test and stopped after it, then
 * opens the tile screen and waits for its recycler to fill. The recycler is laid out by hand so
 * that its titles count as shown and its icons can be checked against the fallback text of an
 * unknown icon name. A service read from the bundled list XML, edited so that some tiles gain an
 * icon or lose a tile, is bound straight to a widget holder. The checks are that missing fields
 * show no "null" and that a widget with fewer tiles still shows the ones it has.
 */
package com.zenrivo.easysquare.usecases.service;

import static com.zenrivo.easysquare.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.TestSupport;
import com.zenrivo.easysquare.data.service.ServiceItem;
import com.zenrivo.easysquare.data.service.ServiceList;
import com.zenrivo.easysquare.stubserver.StubServer;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.usecases.service.widget.WidgetTilesHolder;
import com.zenrivo.easysquare.usecases.service.widget.WidgetTilesViewRenderer;


import com.zenrivo.easysquare.util.widget.IconTextView;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Logs in against the local server and opens the tile screen the way login does: it shows the
 * folders and services of the server's service list (stubserver/services.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTilesTest {

    // Sample account of stubs/server (stubserver/users.xml).
    private static final String USER = TestSupport.SAMPLE_USER;
    private static final String PASSWORD = TestSupport.SAMPLE_PASSWORD;

    private StubServer server;

    @Before
    public void setUp() {
        // Makes the stub server the user server for login and the service list.
        server = TestSupport.startStubServerAsUserServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tilesOfTheServiceListAreShown() throws Exception {
        TestSupport.Authentication login = TestSupport.startAuthentication(USER, PASSWORD);
        idleUntil(login::isAnswered);
        // Login must succeed with a response before the tile screen is built.
        assertNull(login.failureMessage());
        assertNotNull(login.response());

        StaggeredServicesActivity activity = Robolectric.buildActivity(StaggeredServicesActivity.class,
                IntentUtils.getRootTileActivityIntent(null)).setup().get();
        RecyclerView list = activity.findViewById(R.id.service_list_recycler);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);

        // Two folders ("My home", "Utilities") and their three services.
        assertEquals(5, list.getAdapter().getItemCount());
        // An exact width of 1080 with an unbounded height lets the recycler lay out every item, so
        // that isShown holds for all of them in the checks below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertTrue(shows(list, "My home"));
        assertTrue(shows(list, "My flat"));
        assertTrue(shows(list, "Meter reading"));
        // every tile's icon is one the app's icon font draws, not the "?" of an unknown name
        IconTextView unknown = new IconTextView(activity);
        unknown.setIcon("no-such-icon");
        List<IconTextView> icons = TestSupport.findViews(list, IconTextView.class);
        // At least three icons must be found, so the loop below cannot pass on an empty list.
        assertTrue(icons.size() >= 3);
        for (IconTextView icon : icons) {
            assertNotEquals(unknown.getText().toString(), icon.getText().toString());
        }

        // a tile that leaves out its title, value, unit or subtitle shows nothing for it, not "null"
        String xml = new String(getClass().getResourceAsStream("/xml/servicelist.xml").readAllBytes(), StandardCharsets.UTF_8)
                .replace("</STYLE></TILE>", "</STYLE><ICON><NAME>drop</NAME></ICON></TILE>")
                .replace("</SUBTITLE></TILE>", "</SUBTITLE><ICON><NAME>drop</NAME></ICON></TILE>");
        // The second service of the first folder is the widget with tiles; it is bound without any
        // list.
        ServiceItem consumption = EasysquareApplication.getSerializer().read(ServiceList.class, xml).getFolders().get(0).getServiceItems().get(1);
        // The layout is inflated with the recycler as parent only for its layout params and is not
        // attached; the click handler does nothing.
        WidgetTilesHolder tiles = new WidgetTilesHolder(activity.getLayoutInflater().inflate(R.layout.service_tileswidget, list, false), view -> { });
        new WidgetTilesViewRenderer(activity).bindView(consumption, tiles);
        for (TextView text : TestSupport.findViews(tiles.itemView, TextView.class)) {
            assertNotEquals("null", text.getText().toString());
        }

        // a widget with fewer than three tiles shows the ones it has
        ServiceItem twoTiles = EasysquareApplication.getSerializer().read(ServiceList.class,
                xml.replaceAll("<TILE><SUBTITLE>No data yet</SUBTITLE>.*?</TILE>", "")).getFolders().get(0).getServiceItems().get(1);
        new WidgetTilesViewRenderer(activity).bindView(twoTiles, tiles);
        // The "Heat" tile is still shown after the other tile is removed.
        assertNotNull(TestSupport.findView(tiles.itemView, TextView.class, text -> "Heat".contentEquals(text.getText())));
    }

    private static boolean shows(View view, String text) {
        // True when some TextView under the view has exactly that text and is shown.
        return TestSupport.findView(view, TextView.class, textView -> text.contentEquals(textView.getText()) && textView.isShown()) != null;
    }
}
