/*
 * Robolectric tests that run the app's screens against a stub server, which setUp registers as the
 * user server and tearDown stops. Most tests log in, build an activity, then poll with waitFor
 * until background work has finished, and then check the intent that was started, the views or the
 * database rows. Logins go through the account manager singleton, and the server URL lives in the
 * "userserver" preference, so a test that switches servers or accounts sets that state itself
 * first. The developer-mode tests build their activity with Robolectric and then reach its Compose
 * nodes through the empty compose rule.
 */
package com.zenrivo.easysquare;

import static com.zenrivo.easysquare.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FiltersKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.TextActionsKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.zenrivo.easysquare.data.boxlist.Boxlist;
import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.database.data.BaseUrlAccountData;
import com.zenrivo.easysquare.database.data.NotificationData;
import com.zenrivo.easysquare.database.roomdatabase.AppDatabase;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.stubserver.StubServer;
import com.zenrivo.easysquare.usecases.box.FormActivity;
import com.zenrivo.easysquare.usecases.box.FormHeadAdapter;
import com.zenrivo.easysquare.usecases.navigation.DeepQueryHandler;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.usecases.onboarding.OnBoardingActivity;
import com.zenrivo.easysquare.usecases.onboarding.developermode.DeveloperModeActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.LoginActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.LogoutActivity;
import com.zenrivo.easysquare.usecases.service.StaggeredServicesActivity;
import com.zenrivo.easysquare.usecases.servicelevelsearch.SearchResult;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.ESQLinkUtil;
import com.zenrivo.easysquare.util.FileUtils;
import com.zenrivo.easysquare.util.widget.IconTextView;

import java.io.File;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Search, notifications, deep query, quick mark, drawer, developer mode vs the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class AppJobsTest {

    /**
     * An empty rule holds no content of its own; it only finds the nodes of whatever Compose
     * activity a test builds.
     */
    @Rule
    public final ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        // Each test gets a fresh stub server, and JUnit runs tearDown even when the test fails, so
        // no server is left running.
        server = TestSupport.startStubServerAsUserServer();
        app = ApplicationProvider.getApplicationContext();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchOnTheTilesScreenListsTheServersHitsAndOpensOne() throws Exception {
        login();
        StaggeredServicesActivity tiles = tiles();
        // The search field sits inside the service-list view, so it is looked up inside that view.
        AutoCompleteTextView field = tiles.findViewById(R.id.sls_service_list).findViewById(R.id.resultDropDown);
        field.setText("radiator");
        // The search runs when the IME search action is sent; the adapter is set later, which is
        // why the test waits for it.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> field.getAdapter() != null);

        assertEquals(1, field.getAdapter().getCount());
        assertEquals(new SearchResult("Form", " - Repair request"), field.getAdapter().getItem(0));
        // Null views are enough for this listener, which only uses the position, 0, the single
        // hit.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent next = TestSupport.lastStartedActivity(app);
        assertEquals(FormActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("inbox", next.getStringExtra("b_id"));
        assertEquals("F-0002", next.getData().getQueryParameter("id"));
    }

    @Test
    public void quickMarkIsSentAndTheNextBoxListShowsIt() throws Exception {
        login();
        TestSupport.loadServiceList();
        EsqService service = ESQAccountManager.getInstance().getCurrentAccount().getService("svc-home");
        Intent intent = IntentUtils.getFormActivityIntent("svc-home", "inbox", false, true, null);
        FormActivity activity = Robolectric.buildActivity(FormActivity.class, intent).setup().get();
        // The box loads in the background, so the test waits until the adapter exists and holds
        // items.
        waitFor(() -> activity.boxViewModel.adapter != null && !activity.boxViewModel.adapter.getItems().isEmpty());
        FormHeadAdapter adapter = activity.boxViewModel.adapter;
        FormHead head = formHead(adapter.getItems(), "F-0002");
        // The favourite state may be null or false before the click, so only TRUE is excluded.
        assertNotEquals(Boolean.TRUE, head.isFavouriteState());

        // Finds the RecyclerView that is bound to this adapter.
        RecyclerView list = TestSupport.findView(activity.getWindow().getDecorView(), RecyclerView.class, view -> view.getAdapter() == adapter);
        int position = adapter.getItems().indexOf(head);
        // A view holder exists only after layout, so the test waits for the row of F-0002.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        IconTextView star = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iconGenericStyle_favourite);
        assertEquals(View.VISIBLE, star.getVisibility());
        star.performClick();
        assertTrue(star.isSelected());

        FormHead next = null;
        // Fetches the box list from the server (forUISync true) up to 10 times until F-0002 comes
        // back as a favourite; if it never does, the assertion below fails.
        for (int i = 0; i < 10 && (next == null || next.isFavouriteState() != Boolean.TRUE); i++) {
            next = formHead(boxList(service, true).getBoxWithId("inbox").getForms(), "F-0002");
        }
        assertEquals(Boolean.TRUE, next.isFavouriteState());
    }

    /**
     * A linear search by id; a missing head throws AssertionError, so the caller never gets null.
     */
    private static FormHead formHead(List<FormHead> heads, String id) {
        for (FormHead head : heads) {
            if (id.equals(head.getId())) {
                return head;
            }
        }
        throw new AssertionError("no form head " + id);
    }

    @Test
    public void aCorruptBoxListFileIsFetchedFromTheServerInstead() throws Exception {
        login();
        TestSupport.loadServiceList();
        EsqService service = ESQAccountManager.getInstance().getCurrentAccount().getService("svc-home");
        // Writes unfinished XML into boxlist.xml, next to the queue of the service, so that the
        // local copy cannot be parsed.
        FileUtils.writeStringToFile("<boxlist", new File(FileUtils.getServiceQueuePath(true, app, service)).getParent() + "/boxlist.xml");
        // forUISync is false, so the stored file is read first; an inbox can only come back if the
        // list was fetched from the server instead.
        Boxlist boxlist = boxList(service, false);
        assertNotNull(boxlist);
        assertNotNull(boxlist.getBoxWithId("inbox"));
    }

    /** The service's box list, from the server, or where the service keeps one (forUISync false) from there. */
    private static Boxlist boxList(EsqService service, boolean forUISync) throws InterruptedException {
        // The callback may run on another thread, so the result is handed over through an
        // AtomicReference and polled.
        AtomicReference<Boxlist> boxlist = new AtomicReference<>();
        service.getBoxList(new EsqService.BoxlistReceivedCallback() {
            @Override
            public void onBoxlistReceived(Boxlist received, boolean changed) {
                boxlist.set(received);
            }

            @Override
            public void onError(String errorMessage) {
                fail(errorMessage);
            }
        }, forUISync, null);
        waitFor(() -> boxlist.get() != null);
        return boxlist.get();
    }

    @Test
    public void aDemoLinkWhoseLoginFailsOpensOnboarding() throws Exception {
        // With no account logged in, the demo login of the link is attempted.
        ESQAccountManager.getInstance().logoutCurrentAccount();
        Intent link = ESQLinkUtil.getNavigationIntent(server.baseUrl() + "/deepquery?q=F-0002&demologin=1", null);
        // The link was built from the stub's URL before this change, so the deep query still
        // points at the stub while the login goes to an address that fails.
        TestSupport.setUserServer("http://127.0.0.1:1/professional/api5");   // nobody listens
        // Clears the intents already queued, so the first one read below is the one
        // DeepQueryHandler starts.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(DeepQueryHandler.class, link).setup();
        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so each poll keeps what it got.
        waitFor(() -> { next.set(shadowOf(app).getNextStartedActivity()); return next.get() != null; });
        assertEquals(OnBoardingActivity.class.getName(), next.get().getComponent().getClassName());
    }

    @Test
    public void drawerListsItsEntriesAndLogoutStartsTheLogoutScreen() throws Exception {
        login();
        StaggeredServicesActivity tiles = tiles();
        waitFor(() -> tiles.drawerViewModel.getServiceListHead() != null);
        // Clicks every toolbar action view that has an action_icon, one of which opens the drawer;
        // which one does is not checked.
        for (int i = 0; i < tiles.toolbar.getMenu().size(); i++) {
            MenuItem item = tiles.toolbar.getMenu().getItem(i);
            if (item.getActionView() != null && item.getActionView().findViewById(R.id.action_icon) != null) {
                item.getActionView().performClick();
            }
        }
        ExpandableListView list = tiles.expandableListView;
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertNotNull("drawer not opened", adapter);
        List<Integer> entries = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Each group of the drawer is a string resource id.
            entries.add((Integer) adapter.getGroup(i));
        }
        assertTrue(entries.containsAll(Arrays.asList(R.string.menu_caption_profile, R.string.menu_caption_password,
                R.string.menu_caption_activationcode, R.string.menu_caption_custom0, R.string.menu_caption_support,
                R.string.menu_caption_imprint, R.string.menu_caption_licenses, R.string.menu_caption_logout)));
        assertFalse(entries.contains(R.string.menu_caption_landing)); // offered to demo accounts only
        assertFalse(entries.contains(R.string.menu_caption_custom1)); // the server names one custom page

        int logout = entries.indexOf(R.string.menu_caption_logout);
        // Clicks the logout group with its own group view, the way a tap would.
        list.performItemClick(adapter.getGroupView(logout, false, null, list), logout, adapter.getGroupId(logout));
        assertEquals(LogoutActivity.class.getName(), TestSupport.lastStartedActivity(app).getComponent().getClassName());
    }

    @Test
    public void deepQueryLinkOpensTheBoxOfTheFormTheServerNames() throws Exception {
        login();
        Intent link = ESQLinkUtil.getNavigationIntent(server.baseUrl() + "/deepquery?q=F-0002", null);
        assertEquals(DeepQueryHandler.class.getName(), link.getComponent().getClassName());
        Robolectric.buildActivity(DeepQueryHandler.class, link).setup();
        AtomicReference<Intent> next = new AtomicReference<>();
        // Polls the queue of started intents in the same way as the demo-link test.
        waitFor(() -> { next.set(shadowOf(app).getNextStartedActivity()); return next.get() != null; });

        assertEquals(FormActivity.class.getName(), next.get().getComponent().getClassName());
        assertEquals("svc-home", next.get().getStringExtra("s_id"));
        assertEquals("inbox", next.get().getStringExtra("b_id"));
        assertEquals("F-0002", next.get().getData().getQueryParameter("id"));
    }

    @Test
    public void notificationsStoreTheUnreadCountsOfTheServer() throws Exception {
        login();
        // the tile screen loads the notifications when the service list arrives
        tiles();
        // Keys are service ids or paths below them, e.g. "svc-home/inbox/F-0001".
        Map<String, NotificationData> rows = new HashMap<>();
        waitFor(() -> {
            // Cleared on each poll so that rows from an earlier, partial read do not remain.
            rows.clear();
            try {
                // The query runs on its own single-thread executor, and get() blocks until it
                // ends.
                for (NotificationData row : Executors.newSingleThreadExecutor()
                        .submit(() -> AppDatabase.getInstance(app).notificationsDao().getReadFormDataList()).get()) {
                    rows.put(row.getServiceId(), row);
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Polling stops once a svc-news row appears; the assertions below read the rest of
            // that same snapshot.
            return rows.containsKey("svc-news");
        });

        // svc-home: F-0001 unread of 2 in inbox; svc-news: M-0001 unread; svc-meter not activated
        assertEquals(1, rows.get("svc-home").getUnreadCount());
        assertEquals(2, rows.get("svc-home").getTotalCount());
        assertEquals(1, rows.get("svc-home/inbox").getUnreadCount());
        assertEquals(0, rows.get("svc-home/sent").getUnreadCount());
        assertTrue(rows.get("svc-home/inbox/F-0001").isForm());
        assertEquals(1, rows.get("svc-news/ESQ_MESSAGES").getUnreadCount());
        // The read form F-0002 gets no row of its own, while the unread F-0001 does.
        assertFalse(rows.containsKey("svc-home/inbox/F-0002"));
        assertFalse(rows.containsKey("svc-meter"));
    }

    @Test
    public void developerModeChangesTheServerUrl() throws Exception {
        // The URL is only checked as the stored preference.
        String other = "http://127.0.0.1:9/other/api5";
        ActivityController<DeveloperModeActivity> controller = Robolectric.buildActivity(DeveloperModeActivity.class).setup();
        // The screen shows the current server URL, the stub's.
        FindersKt.onNodeWithText(compose, server.baseUrl(), false, false, false).assertExists(null);
        // Replaces the text of the one node that accepts text input; a second such node would make
        // this fail.
        TextActionsKt.performTextReplacement(compose.onNode(FiltersKt.hasSetTextAction(), false), other);
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Send", false, false, false));
        // Sending a new URL starts onboarding.
        assertEquals(OnBoardingActivity.class.getName(), TestSupport.lastStartedActivity(app).getComponent().getClassName());
        controller.pause().stop().destroy(); // the presenter saves the URL on detach

        assertEquals(other, PreferenceManager.getDefaultSharedPreferences(app).getString("userserver", null));
    }

    @Test
    public void developerModeListsTheAccountsOfEachLoginAndLogsInToTheirServers() throws Exception {
        // A second stub server, so that there are two server/account pairs; it is stopped in
        // finally.
        StubServer second = StubServer.start(0);
        try {
            // The first login goes to the server set in setUp, and the second to the server set
            // just before it, both with the same sample user.
            loginOnTheLoginScreen();
            TestSupport.setUserServer(second.baseUrl());
            loginOnTheLoginScreen();
            // the login screen stores each server/account pair off the main thread
            waitFor(() -> savedServers().containsAll(List.of(server.baseUrl(), second.baseUrl())));

            Robolectric.buildActivity(DeveloperModeActivity.class).setup();
            for (String url : List.of(server.baseUrl(), second.baseUrl())) {
                // The row of each URL must show the sample user beside it.
                compose.onNode(FiltersKt.hasText(url, false, false).and(FiltersKt.hasAnySibling(FiltersKt.hasText(TestSupport.SAMPLE_USER, false, false))), false).assertExists(null);
            }
            // Clicking the entry beside the first server has to log in there, set "userserver"
            // back to that server and open the tiles screen.
            ActionsKt.performClick(compose.onNode(FiltersKt.hasClickAction().and(FiltersKt.hasAnySibling(FiltersKt.hasText(server.baseUrl(), false, false))), false));
            waitFor(() -> ESQAccountManager.getInstance().getCurrentAccount() != null);
            assertEquals(server.baseUrl(), PreferenceManager.getDefaultSharedPreferences(app).getString("userserver", null));
            assertEquals(StaggeredServicesActivity.class.getName(), TestSupport.lastStartedActivity(app).getComponent().getClassName());
        } finally {
            second.stop();
        }
    }

    /** The servers of the server/account pairs developer mode lists, read off the main thread as Room wants. */
    private List<String> savedServers() {
        try {
            return Executors.newSingleThreadExecutor().submit(() -> {
                List<String> servers = new ArrayList<>();
                for (BaseUrlAccountData data : AppDatabase.getInstance(app).baseUrlAccountDao().getAll()) {
                    servers.add(data.getBaseurl());
                }
                return servers;
            }).get();
        } catch (Exception e) {
            // Wraps any failure of the query or of its thread in AssertionError, so the test fails
            // with the cause.
            throw new AssertionError(e);
        }
    }

    /** Logs in with the sample account on the login screen, as its button does, to the "userserver" server. */
    private void loginOnTheLoginScreen() throws InterruptedException {
        // Logs out first, so that the wait below ends on this login and not on an earlier account.
        ESQAccountManager.getInstance().logoutCurrentAccount();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, IntentUtils.getLoginActivityIntent(null)).setup().get();
        login.setEmailAddress(TestSupport.SAMPLE_USER);
        login.setPasswordText(TestSupport.SAMPLE_PASSWORD);
        login.loginClicked();
        waitFor(() -> ESQAccountManager.getInstance().getCurrentAccount() != null);
        assertNotNull(ESQAccountManager.getInstance().getCurrentAccount());
    }

    private StaggeredServicesActivity tiles() throws InterruptedException {
        // The tiles screen is built from the root tile intent and is usable once its drawer data
        // has arrived.
        StaggeredServicesActivity activity = Robolectric.buildActivity(StaggeredServicesActivity.class,
                IntentUtils.getRootTileActivityIntent(null)).setup().get();
        waitFor(() -> activity.drawerViewModel.getLiveData().getValue() != null);
        TestSupport.lastStartedActivity(app);
        return activity;
    }

    private static void login() throws InterruptedException {
        // Logs in with the sample account through TestSupport and then requires the answer "ok".
        TestSupport.Authentication login = TestSupport.startAuthentication(TestSupport.SAMPLE_USER, TestSupport.SAMPLE_PASSWORD);
        waitFor(login::isAnswered);
        assertEquals("ok", login.outcome());
    }
}
