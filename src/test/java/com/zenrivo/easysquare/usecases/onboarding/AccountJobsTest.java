/*
 * Runs account jobs through the app's own screens, building each activity with Robolectric and
 * reading where it navigates through started(), which fails the test when a screen starts nothing.
 * Before each test the stub server becomes the user server and any account still current is logged
 * out, so every test begins with no one logged in. register() walks the whole sign-up path: the
 * form, the mail taken from the server's outbox, onboarding opened by the mailed link, and the
 * password screen. It leaves the new account logged in. login() and fscStatus() return plain
 * strings, so the tests compare outcomes with assertEquals.
 */
package com.zenrivo.easysquare.usecases.onboarding;

import static com.zenrivo.easysquare.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.zenrivo.easysquare.ESQCallback;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.TestSupport;
import com.zenrivo.easysquare.data.onboarding.Profile;
import com.zenrivo.easysquare.data.service.ServiceFolder;
import com.zenrivo.easysquare.data.service.ServiceItem;
import com.zenrivo.easysquare.database.ServiceListData;
import com.zenrivo.easysquare.stubserver.StubServer;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.usecases.onboarding.deleteaccount.DeleteAccountActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.ConfirmationActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.FscErrorActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.InputFSCActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.LogoutActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.PasswordChangeActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.ProfileActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.RegistrationActivity;
import com.zenrivo.easysquare.usecases.service.StaggeredServicesActivity;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.ESQLinkUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The account jobs through the app's own screens against the local server (stubs/server):
 * registration by mailed link, activation code, profile, password change, logout, account deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    // Sample account of stubs/server (stubserver/users.xml); destructive jobs use a new account.
    private static final String USER = TestSupport.SAMPLE_USER;
    private static final String PASSWORD = TestSupport.SAMPLE_PASSWORD;
    private static final String NEW_USER = "new.tenant@example.org";
    private static final String NEW_PASSWORD = "Fresh#2024";

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startStubServerAsUserServer();
        // Logs out only when an account is current.
        if (ESQAccountManager.getInstance().getCurrentAccount() != null) {
            ESQAccountManager.getInstance().logoutCurrentAccount();
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registrationLinkSetsThePasswordAndTheNewAccountCanLogIn() throws Exception {
        register(NEW_USER, NEW_PASSWORD);
        // Logs out first, so that the login below tests the new credentials on their own rather
        // than the session register() left.
        ESQAccountManager.getInstance().logoutCurrentAccount();
        assertEquals("ok", login(NEW_USER, NEW_PASSWORD));
    }

    @Test
    public void activationCodeActivatesTheService() throws Exception {
        assertEquals("ok", login(USER, PASSWORD));
        // The service starts out needing an activation code; the same lookup after the click shows
        // the change.
        assertEquals("needed", fscStatus("svc-meter"));
        InputFSCActivity fsc = Robolectric.buildActivity(InputFSCActivity.class, IntentUtils.getInputFSCActivityIntent()).setup().get();
        // The activate button gets its click listener only once the screen is set up; a click
        // before that would do nothing.
        idleUntil(() -> shadowOf((android.view.View) fsc.findViewById(R.id.input_fsc_btn_activate)).getOnClickListener() != null);
        ((EditText) fsc.findViewById(R.id.textinputedittext_input_qr)).setText("XU2/AB12CD");
        fsc.findViewById(R.id.input_fsc_btn_activate).performClick();
        // A successful activation is also reported through FscErrorActivity, with the outcome in
        // extra_activation_result.
        Intent result = started(fsc);
        assertEquals(FscErrorActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("extra_activation_result", -1)); // 1: activated
        // fscStatus builds a fresh tile screen, which reloads the list, so this reflects the
        // server's state after activation.
        assertEquals("activated", fscStatus("svc-meter"));
    }

    @Test
    public void profileIsLoadedAndAChangedFieldSaved() throws Exception {
        assertEquals("ok", login(USER, PASSWORD));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, IntentUtils.getProfileActivity()).setup().get();
        EditText first = profile.findViewById(R.id.textinputedittext_profile_first);
        // Waits until the first-name field holds the value loaded from the server, which proves
        // the profile arrived before a field is edited.
        idleUntil(() -> "Ada".contentEquals(first.getText()));
        assertEquals("Ada", first.getText().toString());
        ((EditText) profile.findViewById(R.id.textinputedittext_profile_place)).setText("Hamburg");
        profile.findViewById(R.id.btn_profile_primary).performClick();
        // Saving the profile leads to the confirmation screen.
        assertEquals(ConfirmationActivity.class.getName(), started(profile).getComponent().getClassName());

        // The holder lets the callback hand its result to the test thread. The profile is fetched
        // straight from the account manager, so the check reads what the server stored rather than
        // what the screen shows.
        AtomicReference<Profile> loaded = new AtomicReference<>();
        ESQAccountManager.getInstance().requestProfile(ESQAccountManager.getInstance().getCurrentAccount(), new ESQCallback<ESQAccount>() {
            @Override
            public void onResponse(ESQAccount account) {
                loaded.set(account.getProfile());
            }

            // A failure leaves loaded null, so the wait below gets no profile.
            @Override
            public void onFailure(String errorMessage) {
            }
        });
        idleUntil(() -> loaded.get() != null);
        // The place typed into the form comes back as the city, and the untouched first name is
        // kept.
        assertEquals("Hamburg", loaded.get().getCity());
        assertEquals("Ada", loaded.get().getFirstName());
    }

    @Test
    public void passwordChangeOfTheLoggedInAccount() throws Exception {
        register(NEW_USER, NEW_PASSWORD);
        assertEquals("ok", login(NEW_USER, NEW_PASSWORD));
        PasswordChangeActivity change = Robolectric.buildActivity(PasswordChangeActivity.class, IntentUtils.getPasswordChangeActivity(false)).setup().get();
        // The toolbar shows only the password caption.
        assertEquals(List.of(change.getString(R.string.menu_caption_password)), TestSupport.shownToolbarTexts(change));
        // the server's rules under the new password, and its refusal of a wrong old password
        TextInputLayout newLayout = change.findViewById(R.id.textinputlayout_password_new);
        // The helper text holds the server's rules for a new password; it appears only once they
        // are loaded.
        idleUntil(() -> newLayout.getHelperText() != null);
        assertEquals("At least 8 characters", String.valueOf(newLayout.getHelperText()));
        // A wrong old password is refused, and the error appears on the new-password layout rather
        // than on the old-password field.
        setPassword(change, "Wrong#2024", "Changed#2025");
        idleUntil(() -> newLayout.getError() != null);
        assertEquals("The current password is not correct", String.valueOf(newLayout.getError()));
        // With the right old password the change goes through, after which the old password is
        // refused and the new one accepted.
        setPassword(change, NEW_PASSWORD, "Changed#2025");
        assertEquals(ConfirmationActivity.class.getName(), started(change).getComponent().getClassName());
        ESQAccountManager.getInstance().logoutCurrentAccount();
        assertTrue(login(NEW_USER, NEW_PASSWORD).startsWith("failed"));
        assertEquals("ok", login(NEW_USER, "Changed#2025"));
    }

    @Test
    public void logoutClearsTheCurrentAccount() throws Exception {
        assertEquals("ok", login(USER, PASSWORD));
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class, IntentUtils.getLogoutActivityIntent()).setup().get();
        // Confirming the logout leads back to onboarding and leaves no current account.
        logout.findViewById(R.id.btn_logout_primary).performClick();
        assertEquals(OnBoardingActivity.class.getName(), started(logout).getComponent().getClassName());
        assertNull(ESQAccountManager.getInstance().getCurrentAccount());
    }

    @Test
    public void deleteAccountRemovesItOnTheServer() throws Exception {
        register(NEW_USER, NEW_PASSWORD);
        assertEquals("ok", login(NEW_USER, NEW_PASSWORD));
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class, IntentUtils.getDeleteActivityIntent()).setup().get();
        // Deletion ends with no current account, and the server no longer accepts the deleted
        // credentials.
        delete.findViewById(R.id.btn_delete_primary).performClick();
        assertEquals(ConfirmationActivity.class.getName(), started(delete).getComponent().getClassName());
        assertNull(ESQAccountManager.getInstance().getCurrentAccount());
        assertTrue(login(NEW_USER, NEW_PASSWORD).startsWith("failed"));
    }

    /** Registers as the form's button does, opens the mailed link as the app does and sets the password. */
    private void register(String email, String password) throws Exception {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, IntentUtils.getRegistrationActivityIntent()).setup().get();
        // Fills the form through its view model rather than its fields and sets all four consents
        // to true before pressing register.
        registration.getViewModel().setEmail(email);
        registration.getViewModel().setPrivacy(true);
        registration.getViewModel().setDelivery(true);
        registration.getViewModel().setElectronicDelivery(true);
        registration.registerClicked();
        assertEquals(ConfirmationActivity.class.getName(), started(registration).getComponent().getClassName());

        List<String> outbox = server.outbox();
        // The last mail in the outbox is the one just sent, in the form "<address>: <text>".
        String mail = outbox.get(outbox.size() - 1);
        assertTrue(mail, mail.startsWith(email + ": "));
        // Takes the first http or https URL in the mail, up to the next whitespace.
        Matcher link = Pattern.compile("https?://\\S+").matcher(mail);
        assertTrue(mail, link.find());
        // Turns the link into an intent the way the app handles links; for this link it has to
        // target onboarding.
        Intent open = ESQLinkUtil.getNavigationIntent(link.group(), null);
        assertEquals(OnBoardingActivity.class.getName(), open.getComponent().getClassName());
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class, open).setup().get();
        // Onboarding passes the link on to the password screen.
        Intent next = started(onboarding);
        assertEquals(PasswordChangeActivity.class.getName(), next.getComponent().getClassName());

        PasswordChangeActivity change = Robolectric.buildActivity(PasswordChangeActivity.class, next).setup().get();
        // A new account has no old password, so the old field is left untouched.
        setPassword(change, null, password);
        // Setting the password logs the account in and opens the tiles, with the registered
        // address as the current user.
        assertEquals(StaggeredServicesActivity.class.getName(), started(change).getComponent().getClassName());
        assertEquals(email, ESQAccountManager.getInstance().getCurrentAccount().getUsername());
    }

    /** Fills the password form once it is set up and presses its button. */
    private static void setPassword(PasswordChangeActivity change, String old, String password) throws Exception {
        TextInputLayout repeatLayout = change.findViewById(R.id.textinputlayout_password_repeat);
        // The repeat field's helper text shows that the form is set up; typing earlier could be
        // lost or ignored.
        idleUntil(() -> repeatLayout.getHelperText() != null);
        if (old != null) {
            ((EditText) change.findViewById(R.id.textinputedittext_password_old)).setText(old);
        }
        ((EditText) change.findViewById(R.id.textinputedittext_password_new)).setText(password);
        ((EditText) change.findViewById(R.id.textinputedittext_password_repeat)).setText(password);
        change.findViewById(R.id.btn_password_primary).performClick();
    }

    /** Logs in as the login screen does: "ok" or "failed: message". */
    private static String login(String user, String password) throws Exception {
        TestSupport.Authentication login = TestSupport.startAuthentication(user, password);
        idleUntil(login::isAnswered);
        // String.valueOf turns a null outcome into "null", so callers get a string for
        // assertEquals and startsWith.
        return String.valueOf(login.outcome());
    }

    /** The activation state of a service in the list the tile screen loads. */
    private static String fscStatus(String serviceId) throws Exception {
        StaggeredServicesActivity tiles = Robolectric.buildActivity(StaggeredServicesActivity.class, IntentUtils.getRootTileActivityIntent(null)).setup().get();
        // Waits until the drawer's live data holds a non-empty folder list.
        idleUntil(() -> tiles.drawerViewModel.getLiveData().getValue() != null
                && tiles.drawerViewModel.getLiveData().getValue().getFolderList() != null
                && !tiles.drawerViewModel.getLiveData().getValue().getFolderList().isEmpty());
        ServiceListData data = tiles.drawerViewModel.getLiveData().getValue();
        assertNotNull(data);
        // Returns the status of the first service whose id matches, searching folder by folder, or
        // null when no service matches.
        for (ServiceFolder folder : data.getFolderList()) {
            for (ServiceItem item : folder.getServiceItems()) {
                if (serviceId.equals(item.getServiceId())) {
                    return item.getFscStatus();
                }
            }
        }
        return null;
    }

    private static Intent started(Activity activity) throws Exception {
        // The message names the activity that started nothing.
        Intent next = TestSupport.nextStartedActivity(activity);
        assertNotNull("nothing started by " + activity.getClass().getSimpleName(), next);
        return next;
    }
}
