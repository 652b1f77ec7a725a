/*
 * Tests how ESQLinkUtil classifies links into entry and navigation types, and which intents it
 * builds for them. It also checks which activities the app's manifest filters pick for browsed
 * server links. setUp sets the "userserver" preference to SERVER before every test, and
 * scheme-less links are resolved against it. Screens are compared by the activity's simple class
 * name, cut from the intent's component or from the resolved activity info.
 */
package com.zenrivo.easysquare.util;

import static com.zenrivo.easysquare.util.ESQLinkUtil.LinkEntryType.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.zenrivo.easysquare.BuildConfig;
import com.zenrivo.easysquare.usecases.navigation.DeepLinkURIParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What a link asks for and which screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class ESQLinkUtilTest {

    private static final String SERVER = "https://host.example/professional/api5";

    @Before
    public void setUp() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userserver", SERVER).commit();
    }

    private static ESQLinkUtil.LinkEntryType entry(String link) {
        return ESQLinkUtil.getAppEntryType(Uri.parse(link));
    }

    /** The simple name of the activity the link opens, or null. */
    private static String screen(String link, String xuClass) {
        Intent intent = ESQLinkUtil.getNavigationIntent(link, xuClass);
        // The regex removes everything up to the last dot, so a.b.FormActivity becomes
        // FormActivity; a null intent means the link opens no screen.
        return intent == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void deepjumpLinksNameTheAppFlowInQAndContentLinksAreDeeplinks() {
        // The q value picks the flow without regard to case ("login", "Registration"); any other
        // value gives unknown.
        assertEquals(login, entry(SERVER + "/deepjump?q=login"));
        assertEquals(registration, entry(SERVER + "/deepjump?q=Registration"));
        assertEquals(unknown, entry(SERVER + "/deepjump?q=nothing"));
        // Both the openform and the deeplink host under the oppc scheme count as deeplinks.
        assertEquals(deeplink, entry("oppc://openform?id=F-1"));
        assertEquals(deeplink, entry("oppc://deeplink?s_id=svc"));
        assertEquals(ESQLinkUtil.LinkNavigationType.unknown, ESQLinkUtil.getLinkNavigationType(Uri.parse("mailto:a@b.example")));
    }

    @Test
    public void aLinkWithoutSchemeIsRelativeToTheCurrentServer() {
        // Surrounding spaces are trimmed and the scheme-less link is appended to SERVER after a
        // slash.
        assertEquals(SERVER + "/deepjump?q=login", ESQLinkUtil.getUri(" deepjump?q=login ", null).toString());
        assertEquals("OnBoardingActivity", screen("deepjump?q=registration", null));
    }

    @Test
    public void navigationIntentsByLinkKind() {
        String link = DeepLinkURIParser.createURI("svc-home", "inbox", null, "F-1", "deeplink").toString();
        // The null argument adds no query parameter, as the expected string shows.
        assertEquals("oppc://deeplink?s_id=svc-home&b_id=inbox&f_id=F-1", link);
        Intent box = ESQLinkUtil.getNavigationIntent(link, null);
        // A deeplink naming a form opens FormActivity, with the service and box ids as extras and
        // the form id left in the data URI.
        assertEquals("FormActivity", screen(link, null));
        assertEquals("svc-home", box.getStringExtra("s_id"));
        assertEquals("inbox", box.getStringExtra("b_id"));
        assertEquals("F-1", box.getData().getQueryParameter(DeepLinkURIParser.FORM_ID));
        // Without box and form ids, the same kind of deeplink opens the services screen.
        assertEquals("StaggeredServicesActivity", screen("oppc://deeplink?s_id=svc-home", null));
        assertEquals("DeepQueryHandler", screen("oppc://deepquery?q=meter", "XU2"));
        // The xuClass argument is passed on to the deep query handler as the fsc_xcs extra.
        assertEquals("XU2", ESQLinkUtil.getNavigationIntent("oppc://deepquery?q=meter", "XU2").getStringExtra("fsc_xcs"));
        // The .PDF ending is matched without regard to case, and other https links go to the
        // in-app browser.
        assertEquals("PDFActivity", screen("https://docs.example/terms/Manual.PDF", null));
        assertEquals("EasysquareBrowser", screen("https://docs.example/terms.html", null));
        // Links of other schemes, and blank links, give no intent.
        assertNull(screen("mailto:a@b.example", null));
        assertNull(screen("  ", null));
    }

    /** The simple name of the activity Android picks for a browsed link, by the manifest's filters, or null. */
    private static String browsedTo(String link) {
        // Adds CATEGORY_BROWSABLE as a browser does, so only activities whose intent filters
        // declare that category can match; flags are 0.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        return info == null ? null : info.activityInfo.name.replaceAll(".*\\.", "");
    }

    @Test
    public void appLinksOfTheServerReachTheAppByTheManifest() {
        // Uses the build's configured host, not SERVER, because these links are matched against
        // the manifest's filters rather than the preference.
        String server = "https://" + BuildConfig.esq_host + "/professional/api5";
        assertEquals("SplashActivity", browsedTo(server + "/deepjump?q=login"));
        assertEquals("SplashActivity", browsedTo(server + "/openform?id=F-1"));
        assertEquals("DeepQueryHandler", browsedTo(server + "/deepquery?q=F-0002"));
        // A path under the server that no filter claims, such as /docs, resolves to no activity.
        assertNull(browsedTo(server + "/docs/terms"));
    }
}
