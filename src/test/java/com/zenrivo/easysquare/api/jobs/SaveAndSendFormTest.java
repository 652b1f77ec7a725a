/*
 * Drives one full round trip against the stub server that setUp starts and tearDown stops. The
 * test logs in, fetches the service list and builds the EsqService for one service, then loads the
 * box list and form through that service's queue. It edits one text field in a form edit session,
 * sends the form, and loads both again. The helpers loadBoxlist and loadForm turn callback jobs
 * into blocking calls: the callback stores either the result or an error string in an
 * AtomicReference, and the helper waits until that reference is set. The test expects the form to
 * get a new id as soon as sendFormWithAction returns. It also expects the old id to stay pending
 * in the journal until the transaction finishes, and not after.
 */
package com.zenrivo.easysquare.api.jobs;

import static com.zenrivo.easysquare.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zenrivo.easysquare.RestClient;
import com.zenrivo.easysquare.TestSupport;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.api.QueueController;
import com.zenrivo.easysquare.data.actions.Action;
import com.zenrivo.easysquare.data.actions.ServerActionType;
import com.zenrivo.easysquare.data.boxlist.Boxlist;
import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.data.forms.TextField;
import com.zenrivo.easysquare.data.forms.UrlForm;
import com.zenrivo.easysquare.data.service.ServiceFolder;
import com.zenrivo.easysquare.data.service.ServiceItem;
import com.zenrivo.easysquare.data.service.ServiceList;
import com.zenrivo.easysquare.editsession.EditSessionProvider;
import com.zenrivo.easysquare.editsession.FormEditSession;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.stubserver.StubServer;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.AppConstants;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Edits a form loaded from the local server, sends it the way the form screen does
 * (EsqService.sendFormWithAction: journal, SaveFormJob and SendActionJob on the serial queue) and
 * finds the change in the server's next box list and form.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveAndSendFormTest {

    // the sample account and form of stubs/server (stubserver/users.xml, forms.xml, services.xml)
    private static final String USER = TestSupport.SAMPLE_USER;
    private static final String PASSWORD = TestSupport.SAMPLE_PASSWORD;
    /**
     * Matched against each ServiceItem's id; if no item matches, item is still null when it is
     * passed to createServiceFromServiceItem.
     */
    private static final String SERVICE = "svc-home";
    /**
     * The form's id before sending; after the send the form carries a different id, so later
     * lookups use newId.
     */
    private static final String FORM = "F-0001";

    /**
     * Each test gets its own server instance, created in setUp and stopped in tearDown.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = TestSupport.startStubServerAsUserServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sentFormComesBackChangedInTheNextBoxList() throws Exception {
        // The login must end with the outcome "ok", or the current account read next is not the
        // sample user's.
        TestSupport.Authentication login = TestSupport.startAuthentication(USER, PASSWORD);
        idleUntil(login::isAnswered);
        assertEquals("ok", login.outcome());
        ESQAccount account = ESQAccountManager.getInstance().getCurrentAccount();

        // the service, as ServiceListRepository creates it from the service list
        EasySquareCall call = new EasySquareCallBuilder().username(account).build();
        // The list is fetched directly, not through a queue job, from the authentication server's
        // URL plus the services path, with the parameters and headers of a call built for the
        // account.
        ServiceList serviceList = RestClient.getInstance().getApi().getServiceList(
                account.getAuthenticationServerUrl() + APIConstants.SERVICES_PATH_SEGMENT, call.getParameters(), call.headerFields()).execute().body();
        // The loop searches every folder; the last matching item wins, and item stays null if none
        // matches.
        ServiceItem item = null;
        for (ServiceFolder folder : serviceList.getFolders())
            for (ServiceItem serviceItem : folder.getServiceItems())
                if (SERVICE.equals(serviceItem.getServiceId())) item = serviceItem;
        EsqService service = EsqService.createServiceFromServiceItem(item, account, app);
        // The service joins the account's list before any job runs on its queue.
        account.getEsqServices().add(service);
        // The loads before the send, the send's jobs and the loads after it all go through this
        // one queue.
        QueueController queue = service.getQueueController();

        Boxlist before = loadBoxlist(queue, account);
        // Sets the baseline: the subtitle asserted after the send is the edited text, so the
        // change is visible only if it started from this value.
        assertEquals("Kitchen tap drips", before.formHeadWithResourceId(FORM).getSubtitle());
        Form form = loadForm(queue, account, FORM);

        // an edit session as the form screen opens it (its activity names the service)
        Activity screen = Robolectric.buildActivity(Activity.class, new Intent().putExtra(AppConstants.EXTRA_SERVICE_ID, SERVICE)).get();
        FormEditSession session = EditSessionProvider.getInstance().createFormEditSession(screen, before.formHeadWithResourceId(FORM), form, false);
        // The model field is changed first, then the edit is reported to the session with its old
        // and new text; the test relies on both.
        TextField subject = (TextField) form.getSheet().findElementByXmlId("T1", false);
        subject.setText("Kitchen tap leaks");
        session.fieldValueEdited(subject, EditChange.withChangeValue("Kitchen tap drips", "Kitchen tap leaks"));
        // send stays null if no action has the id cmdsend; the cast assumes a ServerActionType.
        ServerActionType send = null;
        for (Action action : form.getActions())
            if ("cmdsend".equals(action.getId())) send = (ServerActionType) action.getType();

        AtomicReference<String> saved = new AtomicReference<>();
        // finished receives the action URL on success or "error: …" on failure, so one wait at the
        // idle step covers both endings.
        AtomicReference<String> finished = new AtomicReference<>();
        EsqService.TransactionPerformedCallback listener = new EsqService.TransactionPerformedCallback() {
            @Override
            public void onTransactionFinished(TransactionInfo transactionInfo, String actionURL, String contentType) {
                finished.set(actionURL);
            }

            @Override
            public void onFormSaved(String formUrl) {
                saved.set(formUrl);
            }

            @Override
            public void onActionCompleted(String url, TransactionInfo transactionInfo) {
            }

            @Override
            public void onError(TransactionInfo transactionInfo, String errorMessage) {
                finished.set("error: " + errorMessage);
            }
        };
        // The listener is registered before the send so that neither callback can fire unobserved.
        service.registerTransactionListener(listener);
        service.sendFormWithAction(session, send.getSubmitMode(), send);
        // Read right after the call returns; the form already carries its new id at this point.
        String newId = form.getId();
        assertNotEquals(FORM, newId);
        // The journal is keyed by the old id, FORM, and not by newId.
        assertTrue(service.getPendingTransactionsJournal().isFormPending(FORM));
        idleUntil(() -> finished.get() != null);
        service.unregisterTransactionListener(listener);
        // Ends the edit session once the round trip is over.
        session.reset();

        // An error would appear here as "error: …" and fail this comparison, and the assertion
        // output would show the message.
        assertEquals("200", finished.get());
        assertNotNull(saved.get());
        // The URL itself is the assertion message, so a failure shows which URL was reported.
        assertTrue(saved.get(), saved.get().contains(newId));
        assertFalse(service.getPendingTransactionsJournal().isFormPending(FORM));

        Boxlist after = loadBoxlist(queue, account);
        // After the send, the box list files the form under the box "sent" by its new id.
        assertEquals("sent", after.getBoxContainingFormWithId(newId).getBoxid());
        assertEquals("Kitchen tap leaks", after.formHeadWithResourceId(newId).getSubtitle());
        Form reloaded = loadForm(queue, account, newId);
        assertEquals("Kitchen tap leaks", ((TextField) reloaded.getSheet().findElementByXmlId("T1", false)).getText());
    }

    /**
     * Puts a Boxlist on the queue and waits for it; on failure the reference holds "failed: …",
     * and the instanceof assertion prints that text through String.valueOf.
     */
    private static Boxlist loadBoxlist(QueueController queue, ESQAccount account) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        LoadBoxlistJob job = queue.createLoadBoxlistJob(account, null, null);
        job.setCallback(new LoadBoxlistJob.BoxlistCallback() {
            @Override
            public void boxlistLoaded(Boxlist boxlist, String utc) {
                result.set(boxlist);
            }

            @Override
            public void onError(String errorMessage) {
                result.set("failed: " + errorMessage);
            }
        });
        queue.addJob(job);
        idleUntil(() -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof Boxlist);
        return (Boxlist) result.get();
    }

    /**
     * Loads one form by id in the same way as loadBoxlist; each non-Form outcome, including a link
     * form, is stored as a message so the final assertion fails with it.
     */
    private static Form loadForm(QueueController queue, ESQAccount account, String id) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        LoadFormJob job = queue.createLoadFormJob(account, id, null);
        job.setPreload(false);
        job.setCallback(new LoadFormJob.FormLoadedCallback() {
            @Override
            public void formLoaded(Form form) {
                result.set(form);
            }

            @Override
            public void urlFormLoaded(UrlForm form) {
                // A UrlForm is not accepted as a result; recording text here makes the instanceof
                // check fail with an explanation.
                result.set("a link instead of form " + id);
            }

            @Override
            public void formError(String errorMessage) {
                result.set("failed: " + errorMessage);
            }

            @Override
            public void onError(String errorMessage) {
                result.set("failed: " + errorMessage);
            }
        });
        queue.addJob(job);
        idleUntil(() -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof Form);
        return (Form) result.get();
    }
}
