/*
 * Builds one account with one service, taken from the servicelist.xml test resource, and tests
 * that service's pending-transactions journal. The test chains two transactions on one form and
 * writes the service's queue file with their send jobs through queue. It then checks how the
 * journal's user view of the server's box list, its pending flags and its stored forms change as
 * jobs leave the queue file and transactions are removed. Because the expectations depend on which
 * send jobs the file holds, the queue is rewritten before each view is built.
 */
package com.zenrivo.easysquare.user;

import static org.junit.Assert.*;

import android.app.Application;
import android.preference.PreferenceManager;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.api.jobs.SendActionJob;
import com.zenrivo.easysquare.api.jobs.TransactionInfo;
import com.zenrivo.easysquare.data.actions.ServerActionType;
import com.zenrivo.easysquare.data.boxlist.Boxlist;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.data.service.ServiceList;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.util.FileUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The box list the user sees: the server's list with the pending transactions applied, as long as
 * the service's queue file still holds their send jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingTransactionsJournalTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ESQAccount account;
    private EsqService service;
    private PendingTransactionsJournal journal;

    /**
     * Parses a resource from /xml/ on the test classpath with the application's serializer;
     * try-with-resources closes the stream even when parsing throws.
     */
    private static <T> T read(Class<T> type, String name) throws Exception {
        try (InputStream in = PendingTransactionsJournalTest.class.getResourceAsStream("/xml/" + name)) {
            return EasysquareApplication.getSerializer().read(type, in);
        }
    }

    @Before
    public void setUp() throws Exception {
        // commit writes the preference synchronously, so the value is in place before the account
        // and service are created on the next lines.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userserver", "https://host.example/professional/api5").commit();
        account = ESQAccountManager.getInstance().accountWithUsername("journal@example.org", null);
        // Uses the first service item of the first folder in servicelist.xml.
        service = EsqService.createServiceFromServiceItem(read(ServiceList.class, "servicelist.xml").getFolders().get(0).getServiceItems().get(0), account, app);
        account.getEsqServices().add(service);
        journal = service.getPendingTransactionsJournal();
    }

    /** Writes the service's queue file with a send job for each transaction. */
    private void queue(String... transactionIds) throws Exception {
        JSONArray jobs = new JSONArray();
        for (String id : transactionIds) {
            // Each id is looked up in the journal and wrapped in a send job, which is serialized
            // as a JSON object into the array.
            jobs.put(new SendActionJob(account, journal.getTransaction(id), null).toJSONObject());
        }
        // Each call writes the whole list of jobs, so a later queue(second) stands for a queue
        // from which the first job has already left.
        FileUtils.writeStringToFile(jobs.toString(), FileUtils.getServiceQueuePath(true, app, service));
    }

    @Test
    public void chainedTransactionsShowTheLastFormUntilTheirSendJobsLeaveTheQueue() throws Exception {
        Form form = read(Form.class, "form.xml");
        Boxlist server = read(Boxlist.class, "boxlist.xml");
        // The form's second action is used as the server action for both transactions.
        ServerActionType send = (ServerActionType) form.getActions().get(1).getType();
        String first = journal.putTransactionForForm(form, "session", "F-0002", send, false);
        String second = journal.putTransactionForForm(form, "session", "F-0003", send, false);
        // The second transaction was put after the first on the same form, so it chains: original
        // F-0001, previous F-0002, new F-0003.
        TransactionInfo info = journal.getTransaction(second);
        assertEquals("F-0001", info.originalId);
        assertEquals("F-0002", info.previousId);
        assertEquals("F-0003", info.newId);
        queue(first, second);

        // With both jobs queued, the view shows the form under its newest id F-0003 and no longer
        // under F-0001.
        Boxlist view = journal.createUserViewForBoxList(server);
        assertEquals("Repair request", view.formHeadWithResourceId("F-0003").getTitle());
        assertNull(view.formHeadWithResourceId("F-0001"));
        assertNotNull(server.formHeadWithResourceId("F-0001"));     // the server's list is left as it came
        // F-0001 counts as pending while the chain is queued, and the journal reports isLocksForm
        // as true.
        assertTrue(journal.isFormPending("F-0001"));
        assertTrue(journal.isLocksForm());
        assertEquals("F-0003", journal.getFormForPendingTransactionId(second).getId());

        queue(second);   // the first send job is gone: its transaction and form go too
        view = journal.createUserViewForBoxList(server);
        // Building the view after the first job left the queue drops the first transaction and its
        // stored form, and F-0001 shows in the view again.
        assertNull(journal.getTransaction(first));
        assertNull(journal.getFormForPendingTransactionId(first));
        assertNotNull(view.formHeadWithResourceId("F-0001"));

        // Once the last transaction is removed, nothing is pending, and assertSame shows the view
        // is the server's own object, not a copy.
        journal.removeTransactionForId(second);
        assertFalse(journal.isFormPending("F-0001"));
        assertNull(journal.getFormForPendingTransactionId(second));
        assertSame(server, journal.createUserViewForBoxList(server));
    }
}
