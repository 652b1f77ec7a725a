/*
 * Builds an account and a form from the form.xml test resource, then checks a send job's retry
 * delay and its JSON round trip. A second test feeds serial probe jobs to a QueueController while
 * Robolectric reports no active network, then restores the network. It follows the order in which
 * jobs start as others finish: a job of the same transaction or form waits for the running one,
 * while a job on another form runs alongside.
 */
package com.zenrivo.easysquare.api.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.api.EasysquareApi;
import com.zenrivo.easysquare.api.QueueController;
import com.zenrivo.easysquare.data.actions.ServerActionType;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.NetworkChangeReceiver;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The serial queue: its file format, the retry backoff, and the order in which it starts jobs. */
@RunWith(RobolectricTestRunner.class)
public class QueueRulesTest {

    private ESQAccount account;
    private Form form;
    private ServerActionType send;

    @Before
    public void setUp() throws Exception {
        account = ESQAccountManager.getInstance().accountWithUsername("queue@example.org", "https://host.example/api5");
        try (InputStream in = getClass().getResourceAsStream("/xml/form.xml")) {
            form = EasysquareApplication.getSerializer().read(Form.class, in);
        }
        // The form's second action is the send action, and the round-trip test expects its id to
        // be cmdsend.
        send = (ServerActionType) form.getActions().get(1).getType();
    }

    @Test
    public void aSendJobComesBackFromItsJsonWithItsTransactionAndBackoff() throws Exception {
        // Gives the form a new id, while the test still expects the transaction's original id to
        // be F-0001.
        form.setId("F-0002", "queue@example.org");
        SendActionJob job = new SendActionJob(account, new TransactionInfo("T1", "session", form, "F-0002", send, false), "52.5;13.4");
        for (int code : new int[]{500, 503, 401, 403, 410}) {
            job.incrementRetries(code);          // no backoff for answers a new login may cure
        }
        assertEquals(60_000, job.getDelayForRetries());

        JSONObject json = job.toJSONObject();
        // Parsing from the string, rather than reusing the object, makes the job come back the way
        // it would from stored text.
        BaseQueueJob restored = (BaseQueueJob) BaseQueueJob.fromJSONObject(account, new JSONObject(json.toString()));
        assertTrue(restored instanceof SendActionJob);
        assertEquals(json.toString(), restored.toJSONObject().toString());
        assertEquals(60_000, restored.getDelayForRetries());
        assertEquals("F-0001", restored.getTransactionOriginalId());
        assertEquals("F-0002", restored.transactionInfo.newId);
        assertEquals("cmdsend", restored.transactionInfo.serverActionType.getActionId());

        for (int i = 0; i < 10; i++) {
            job.incrementRetries(500);
        }
        // Ten more 500 answers raise the delay from 60 000 ms to 30 * 60 000 = 1 800 000 ms, which
        // is thirty minutes.
        assertEquals(30 * 60_000, job.getDelayForRetries());
    }

    /** A serial job that only notes that it was started. */
    private static class Probe extends BaseQueueJob {
        private final String name;
        private final List<String> started;

        Probe(ESQAccount account, TransactionInfo transactionInfo, String name, List<String> started) {
            super(account);
            // The order checks below rest on this transaction, because probes that share T1 must
            // wait for each other.
            this.transactionInfo = transactionInfo;
            this.name = name;
            this.started = started;
        }

        @Override
        public QueueJobType getQueueJobType() {
            return QueueJobType.SERIAL;
        }

        @Override
        public void execute(EasysquareApi api, String apiEndpoint) {
            // Runs the base execute step first, then records the name that the order assertions
            // compare.
            super.execute(api, apiEndpoint);
            started.add(name);
        }

        @Override
        public JSONObject toJSONObject() {
            return null;
        }
    }

    @Test
    public void sendJobsWaitForTheNetworkAndRunOneTransactionAtATime() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the queue must hold every added job. The original network info
        // was kept so it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        QueueController queue = new QueueController(RuntimeEnvironment.getApplication(), null);
        List<String> started = new ArrayList<>();
        TransactionInfo first = new TransactionInfo("T1", "session", form, "F-0002", send, false);
        Form other = new Form();
        other.setXmlId("F-0009");
        Probe save = new Probe(account, first, "save T1", started);
        queue.addJob(save);
        Probe send1 = new Probe(account, first, "send T1", started);
        queue.addJob(send1);
        queue.addJob(new Probe(account, new TransactionInfo("T9", "session", other, "F-0010", send, false), "send T9", started));
        assertEquals(List.of(), started);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is restored before the event is sent, so the queue finds it connected when
        // it reacts.
        queue.onEvent(new NetworkChangeReceiver.NetworkChangeEvent(true));
        // save T1 and send T9 start together, but send T1 waits because save T1 of the same
        // transaction is running.
        assertEquals(List.of("save T1", "send T9"), started);
        // finish ends the running job, which lets the queue start the next waiting job of that
        // transaction.
        save.finish();
        assertEquals(List.of("save T1", "send T9", "send T1"), started);
        // a later transaction on the same form waits for the running one
        queue.addJob(new Probe(account, new TransactionInfo("T2", "session", form, "F-0003", send, false), "send T2", started));
        assertEquals(List.of("save T1", "send T9", "send T1"), started);
        send1.finish();
        assertEquals(List.of("save T1", "send T9", "send T1", "send T2"), started);
        // Removes the queue from the process-wide default EventBus so that events from later tests
        // do not reach it.
        EventBus.getDefault().unregister(queue);
    }
}
