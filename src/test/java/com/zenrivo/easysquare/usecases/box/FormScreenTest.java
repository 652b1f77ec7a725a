/*
 * Exercises the form screen against the stub server after a shared setUp that logs in with the
 * sample user and loads the service list. Each test opens the inbox of svc-home in a FormActivity,
 * waits for the box rows and opens a form through onFormHeadClicked, then works on the view of the
 * FormFragment found by its tag. The cases cover the number keyboard and send button on F-0001,
 * the summary started from the menu, adding and removing a section copy on F-0002, and an image
 * field's camera, pager and download. Helpers find field view groups, visible icons, menu items
 * and pager pages, and waitFor polls between steps because the screens load asynchronously.
 */
package com.zenrivo.easysquare.usecases.box;

import static com.zenrivo.easysquare.TestSupport.findView;
import static com.zenrivo.easysquare.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.TestSupport;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.controller.NumberFieldKeyboard;
import com.zenrivo.easysquare.controller.imagefieldcontroller.ImageFieldViewGroup;
import com.zenrivo.easysquare.controller.imagefieldcontroller.imagepicker.ImagePickerActivity;
import com.zenrivo.easysquare.controller.imagefieldcontroller.viewpager.ImageViewPagerActivity;
import com.zenrivo.easysquare.controller.numberfieldcontroller.NumberFieldViewGroup;
import com.zenrivo.easysquare.controller.sectioncontroller.SectionFooterViewGroup;
import com.zenrivo.easysquare.controller.sectioncontroller.SectionHeaderViewGroup;
import com.zenrivo.easysquare.data.forms.ImageField;
import com.zenrivo.easysquare.data.forms.NumberField;
import com.zenrivo.easysquare.editsession.FormSummaryFactory;
import com.zenrivo.easysquare.stubserver.StubServer;
import com.zenrivo.easysquare.usecases.common.EasysquareFloatingActionButton;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.util.widget.IconTextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

/**
 * The form screen on form F-0001 of the local server (stubs/server): the number keyboard and the
 * summary the form's menu opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-port-hdpi")
public class FormScreenTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStubServerAsUserServer();
        TestSupport.Authentication login = TestSupport.startAuthentication(TestSupport.SAMPLE_USER, TestSupport.SAMPLE_PASSWORD);
        waitFor(login::isAnswered);
        // Any outcome other than "ok" fails every test before it starts.
        assertEquals("ok", login.outcome());
        TestSupport.loadServiceList();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void numberKeyboardCalculatesIntoTheFieldAboveTheActionButton() throws Exception {
        FormActivity activity = openFromTheBox("F-0001");
        View form = formView(activity);
        // Picks the number field whose title reads "Material"; contentEquals compares with the
        // CharSequence without turning it into a String first.
        NumberFieldViewGroup material = findView(form, NumberFieldViewGroup.class, group -> "Material".contentEquals(((TextView) group.findViewById(R.id.title_text)).getText()));
        EditText input = material.findViewById(R.id.number_input);
        NumberFieldKeyboard keyboard = form.findViewById(R.id.custom_keyboard);
        // Focusing the input is what makes the custom keyboard visible.
        input.requestFocus();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // One delete tap per character clears the value the server filled in, so the typed
        // expression starts from empty.
        while (input.length() > 0) {
            keyboard.findViewById(R.id.button_delete).performClick();
        }
        // Taps 1, 2, +, 3; the field holds the raw expression "12+3" until enter evaluates it.
        for (int key : new int[]{R.id.button_1, R.id.button_2, R.id.button_plus, R.id.button_3}) {
            keyboard.findViewById(key).performClick();
        }
        assertEquals("12+3", input.getText().toString());

        // the send button (its icon the server names) stands above the keyboard's keys
        EasysquareFloatingActionButton fab = findView(form, EasysquareFloatingActionButton.class);
        // A fresh IconTextView given the "paperplane" icon produces the text the FAB's icon view
        // must show, so no glyph is hard-coded here.
        IconTextView send = new IconTextView(activity);
        send.setIcon("paperplane");
        assertEquals(send.getText().toString(), findView(fab, IconTextView.class).getText().toString());
        shadowOf(Looper.getMainLooper()).idle(); // runs the layout
        // getLocationInWindow fills {x, y}; the FAB's bottom edge (y + height) must not pass the
        // keyboard's top y, for example a FAB at y 1500 and 168 high ends at 1668 and needs the
        // keyboard at 1668 or lower.
        int[] fabAt = new int[2];
        int[] keysAt = new int[2];
        fab.getLocationInWindow(fabAt);
        keyboard.getLocationInWindow(keysAt);
        assertTrue(fabAt[1] + fab.getHeight() <= keysAt[1]);

        // Enter evaluates 12 + 3 into the model, found by xml id N1 and then by its uuid in the
        // edit session; the text only has to start with "15", so any formatting after the digits
        // is accepted.
        keyboard.findViewById(R.id.button_enter).performClick();
        NumberField model = (NumberField) activity.getEditSession().getFormElementWithUUID(
                activity.getEditSession().getParentForm().getSheet().findElementByXmlId("N1", false).getUuid());
        assertEquals(15.0, model.getNumber(), 0);
        assertTrue(input.getText().toString(), input.getText().toString().startsWith("15"));
    }

    @Test
    public void summaryOpensShortWithLockedFieldsAndTogglesToLongAndBack() throws Exception {
        FormActivity form = openFromTheBox("F-0001");
        // The Summary item starts a separate activity; after idling, a second queued start would
        // mean it was started twice.
        select(form, "Summary");
        Intent summaryIntent = TestSupport.nextStartedActivity(form);
        assertNotNull("the summary was not started", summaryIntent);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the summary was started twice", shadowOf(form).getNextStartedActivity());

        // The summary is built as its own FormActivity from that intent, and its empty fragment
        // back stack shows that no second form screen was pushed under it.
        FormActivity summary = Robolectric.buildActivity(FormActivity.class, summaryIntent).setup().get();
        waitFor(() -> formView(summary) != null && !fieldViews(summary).isEmpty());
        assertEquals("a second form screen lies under the summary", 0, summary.getSupportFragmentManager().getBackStackEntryCount());
        // A new summary opens in SHORT, and every field apart from section heads and feet must
        // show its lock in both states.
        assertEquals(FormSummaryFactory.FormSummaryState.SHORT, summary.formViewModel.summaryState);
        assertAllLocked(summary);
        // the menu offers the other state: LONG while SHORT shows, then SHORT again
        select(summary, FormSummaryFactory.FormSummaryState.LONG.getActionTitle());
        assertEquals(FormSummaryFactory.FormSummaryState.LONG, summary.formViewModel.summaryState);
        assertAllLocked(summary);
        select(summary, FormSummaryFactory.FormSummaryState.SHORT.getActionTitle());
        assertEquals(FormSummaryFactory.FormSummaryState.SHORT, summary.formViewModel.summaryState);
    }

    @Test
    public void aCopyOfASectionIsAddedAndRemovedAgain() throws Exception {
        FormActivity activity = openFromTheBox("F-0002");
        // F-0002 starts with exactly one visible add icon; tapping it must produce one remove
        // icon, and after removal, confirmed through a dialog's positive button if one shows, the
        // remove icon goes and the single add icon stays.
        waitFor(() -> shownIcons(activity, R.id.copyable_icon_add).size() == 1);
        shownIcons(activity, R.id.copyable_icon_add).get(0).performClick();
        waitFor(() -> shownIcons(activity, R.id.copyable_icon_remove).size() == 1);
        shownIcons(activity, R.id.copyable_icon_remove).get(0).performClick();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {   // the copy holds the subject
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> shownIcons(activity, R.id.copyable_icon_remove).isEmpty());
        assertEquals(1, shownIcons(activity, R.id.copyable_icon_add).size());
    }

    /** The shown views with the id in the form's fields, such as the add and remove icons of section heads. */
    @SuppressWarnings("rawtypes")
    private static List<View> shownIcons(FormActivity activity, int id) {
        // Only the icon's own visibility is checked, not its parents', so this counts icons the
        // fields mark visible.
        List<View> icons = new ArrayList<>();
        for (EsqFieldViewGroup field : fieldViews(activity)) {
            View icon = field.findViewById(id);
            if (icon != null && icon.getVisibility() == View.VISIBLE) {
                icons.add(icon);
            }
        }
        return icons;
    }

    /** Checks that every field the summary shows (section heads and feet aside) shows its lock. */
    private static void assertAllLocked(FormActivity summary) {
        shadowOf(Looper.getMainLooper()).idle(); // runs the layout
        // Counts the fields checked, so a summary holding only section heads and feet fails the
        // final check.
        int fields = 0;
        for (EsqFieldViewGroup<?, ?> field : fieldViews(summary)) {
            if (!(field instanceof SectionHeaderViewGroup || field instanceof SectionFooterViewGroup)) {
                View lock = field.findViewById(R.id.lock_icon);
                assertTrue(field.getClass().getSimpleName() + " is editable in the summary", lock != null && lock.getVisibility() == View.VISIBLE);
                fields++;
            }
        }
        assertTrue(fields > 0);
    }

    @Test
    public void photoOfThePickerShowsInTheFieldAndPagerAndTheDownloadStoresTheServersImage() throws Exception {
        // The controller is built here rather than inside openFromTheBox, because the test must
        // pause and resume this same form screen around the picker.
        ActivityController<FormActivity> screen = Robolectric.buildActivity(FormActivity.class,
                IntentUtils.getFormActivityIntent("svc-home", "inbox", false, true, null)).setup();
        FormActivity form = openFromTheBox("F-0001", screen);
        ImageFieldViewGroup photos = findView(formView(form), ImageFieldViewGroup.class);
        ImageField field = (ImageField) form.getEditSession().getParentForm().getSheet().findElementByXmlId("I1", false);
        // The image count before the photo, so each later step can expect exactly one more.
        int before = field.getImages().size();

        // the field's camera icon opens the picker, which asks the camera for a photo into its file
        findView(photos, IconTextView.class, icon -> icon.hasOnClickListeners() && icon.isShown()).performClick();
        Intent pick = TestSupport.nextStartedActivity(form);
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        // The form is paused while the picker is in front, as it would be on a device.
        screen.pause();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        // The picker asks the camera for a result at once; the EXTRA_OUTPUT uri of that intent is
        // where the photo must be written.
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test plays the camera: it writes a 64 × 48 JPEG to that uri and then delivers
        // RESULT_OK for the same intent with no data.
        try (OutputStream out = picker.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        // The new image reaches the field's model before the form resumes; the thumbnail list
        // catches up only after the resume.
        assertEquals(before + 1, field.getImages().size());
        screen.resume(); // back on the form
        waitFor(() -> thumbnails(form) == before + 1);
        assertEquals(before + 1, thumbnails(form));

        ImageViewPagerActivity pager = Robolectric.buildActivity(ImageViewPagerActivity.class,
                IntentUtils.getImageViewPagerActivityIntent(field.getUuid(), before, photos.getSessionId())).setup().get();
        ViewPager pages = pager.findViewById(R.id.image_viewpager);
        assertEquals(before + 1, pages.getAdapter().getCount());
        assertEquals(before, pages.getCurrentItem());
        waitFor(() -> ((ImageView) currentPage(pages).findViewById(R.id.image)).getDrawable() != null);
        assertNotNull(((ImageView) currentPage(pages).findViewById(R.id.image)).getDrawable());

        // the download button of the server's image (R-1, tap.png) puts its bytes into Downloads
        pages.setCurrentItem(0, false);
        currentPage(pages).findViewById(R.id.download_icon).performClick();
        // The expected bytes are given as Base64 and compared byte for byte; waitFor polls until
        // the newest Downloads entry holds them.
        byte[] server = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        waitFor(() -> Arrays.equals(server, download(pager.getContentResolver())));
        assertTrue(Arrays.equals(server, download(pager.getContentResolver())));
    }

    /** The page the pager shows, after the layout ran. */
    private static View currentPage(ViewPager pages) {
        // Idles so the pager lays out its pages, then takes the direct child whose left edge
        // equals the pager's scroll offset; with 540 px pages, item 1 sits at left 540 while
        // scrollX is 540.
        shadowOf(Looper.getMainLooper()).idle();
        return findView(pages, View.class, view -> view.getParent() == pages && view.getLeft() == pages.getScrollX());
    }

    /** The number of pictures the form's image field lists. */
    private static int thumbnails(FormActivity form) {
        RecyclerView list = findView(formView(form), ImageFieldViewGroup.class).findViewById(R.id.file_list);
        // Zero while the list has no adapter yet, so waitFor can poll before the field is bound.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The bytes of the newest entry in MediaStore's Downloads, or null. */
    private static byte[] download(ContentResolver resolver) {
        // Only _ID is queried and moveToLast takes the last row as the newest; its id appended to
        // the collection uri opens the entry's content.
        try (Cursor entries = resolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, null, null, null)) {
            if (entries == null || !entries.moveToLast()) {
                return null;
            }
            try (InputStream in = resolver.openInputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, entries.getString(0)))) {
                return in.readAllBytes();
            }
        } catch (Exception e) {
            // Any failure, an empty collection included, gives null, so waitFor keeps polling
            // instead of failing.
            return null;
        }
    }

    /** Opens the box "inbox" of service svc-home in full screen and taps the form's row, as the list does. */
    private static FormActivity openFromTheBox(String formId) throws Exception {
        // The three arguments after the box id are the ones BoxListTest passes too; javadoc above
        // says they open the box in full screen.
        return openFromTheBox(formId, Robolectric.buildActivity(FormActivity.class,
                IntentUtils.getFormActivityIntent("svc-home", "inbox", false, true, null)).setup());
    }

    private static FormActivity openFromTheBox(String formId, ActivityController<FormActivity> controller) throws Exception {
        FormActivity activity = controller.get();
        // Waits for the box rows before opening the form, then passes false as the row tap does.
        waitFor(() -> activity.boxViewModel.adapter != null && !activity.boxViewModel.adapter.getItems().isEmpty());
        activity.onFormHeadClicked(formId, false);
        // The form counts as open only once the fragment's view has field groups and the edit
        // session exists.
        waitFor(() -> formView(activity) != null && !fieldViews(activity).isEmpty() && activity.getEditSession() != null);
        assertNotNull("form " + formId + " not shown", formView(activity));
        return activity;
    }

    private static View formView(FormActivity activity) {
        // Null before the fragment is added or before its view exists, so waitFor conditions can
        // call this repeatedly.
        FormFragment fragment = (FormFragment) activity.getSupportFragmentManager().findFragmentByTag(FormFragment.TAG);
        return fragment == null ? null : fragment.getView();
    }

    @SuppressWarnings("rawtypes")
    private static List<EsqFieldViewGroup> fieldViews(FormActivity activity) {
        View form = formView(activity);
        // An empty list while the form view is missing, so callers can test isEmpty without a null
        // check.
        return form == null ? List.of() : TestSupport.findViews(form, EsqFieldViewGroup.class);
    }

    /** Selects the item of the screen's menu (in its bar) with the title, once the menu offers it. */
    private static void select(FormActivity activity, String title) throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The menu may be filled after the screen shows, so the item is awaited before it is
        // looked up.
        waitFor(() -> find(toolbar.getMenu(), title) != null);
        MenuItem item = find(toolbar.getMenu(), title);
        assertNotNull("no menu item " + title, item);
        // Runs the item's action as a tap on it would, with no flags.
        toolbar.getMenu().performIdentifierAction(item.getItemId(), 0);
    }

    private static MenuItem find(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            // Returns the first top-level item whose title matches exactly; items inside submenus
            // are not searched.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        return null;
    }
}
