/*
 * Dispatches REST jobs. Parallel jobs run at once against the configured endpoint. Serial jobs
 * wait in a concurrent queue that is rewritten to a JSON file after every change, so the queue can
 * be rebuilt later. A pass over the serial queue runs after a restore, after each added serial
 * job, after each finished job and when the network returns. A pass starts only the first job of
 * each transaction, delayed by its retry backoff; while offline it lets through only save-form
 * jobs, once each. The create methods only build jobs and do not enqueue them.
 */
package com.zenrivo.easysquare.api;

import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.zenrivo.easysquare.RestClient;
import com.zenrivo.easysquare.api.jobs.BaseQueueJob;
import com.zenrivo.easysquare.api.jobs.ErrorMessageHandler;
import com.zenrivo.easysquare.api.jobs.LoadBoxlistJob;
import com.zenrivo.easysquare.api.jobs.LoadFormJob;
import com.zenrivo.easysquare.api.jobs.LoadResourceJob;
import com.zenrivo.easysquare.api.jobs.OpenFormJob;
import com.zenrivo.easysquare.api.jobs.QueueJob;
import com.zenrivo.easysquare.api.jobs.SaveFormJob;
import com.zenrivo.easysquare.api.jobs.SaveResourceJob;
import com.zenrivo.easysquare.api.jobs.SendActionJob;
import com.zenrivo.easysquare.api.jobs.SendFilterActionJob;
import com.zenrivo.easysquare.api.jobs.SimpleFormSaveJob;
import com.zenrivo.easysquare.api.jobs.SimpleResourceSaveJob;
import com.zenrivo.easysquare.api.jobs.TransactionInfo;
import com.zenrivo.easysquare.data.Resource;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.util.ConnectivityUtil;
import com.zenrivo.easysquare.util.FileUtils;
import com.zenrivo.easysquare.util.NetworkChangeReceiver;

import java.io.File;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class QueueController {

    /**
     * One handler, given to every job this controller adds or restores.
     */
    private final ErrorMessageHandler errorMessageHandler;
    private final Context applicationContext;
    /**
     * Serial jobs in arrival order. Its iterator tolerates the removals that workSerialQueue makes
     * while iterating. The field is replaced as a whole on restore.
     */
    private Queue<QueueJob> serialJobQueue;
    /**
     * Base URL passed to every job's execute. It is read once from preferences, falls back to a
     * built-in default, and can be replaced through setApiEndpoint.
     */
    private String apiEndpoint;
    private EsqService parentEsqService;

    public QueueController(Context applicationContext, EsqService parentEsqService) {
        this.errorMessageHandler = new ErrorMessageHandler(applicationContext);
        this.applicationContext = applicationContext;
        this.apiEndpoint = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("userserver", "http://192.168.0.140:8191/");
        this.parentEsqService = parentEsqService;

        this.serialJobQueue = new ConcurrentLinkedQueue<>();

        // Registration is what lets onEvent receive network change events.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread, so for passes started here postDelayExecution creates its Handler
     * on the main looper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkChangeReceiver.NetworkChangeEvent event) {
        if (event.hasNetwork) {
            workSerialQueue();
        }
    }

    /**
     * Rebuilds the serial queue from the persisted JSON file, then starts a pass. It does nothing
     * without a service or without the file. A JSON error stops parsing but keeps the jobs already
     * read.
     */
    public void restoreQueuesFromServiceData() {
        if(parentEsqService == null) return;

        ESQAccount currentAccount = parentEsqService.getAccount();
        String serialPath = FileUtils.getServiceQueuePath(false, applicationContext, parentEsqService);
        if (!FileUtils.doesFileExist(serialPath)) return;

        //restore the actual queue content
        serialJobQueue = new ConcurrentLinkedQueue<>();
        try {
            String serialString = FileUtils.readStringFromFile(serialPath);
            JSONArray serialArray = new JSONArray(serialString);
            for (int i = 0; i < serialArray.length(); i++) {
                JSONObject queueJob = serialArray.getJSONObject(i);
                QueueJob job = BaseQueueJob.fromJSONObject(currentAccount, queueJob);
                serialJobQueue.add(job);
            }
        } catch (JSONException e) {
            Timber.e(e);
        }

        //reinitialize the dependencies in the job objects
        for (QueueJob queueJob : serialJobQueue) {
            // Restored jobs get the same controller and handler wiring that addJob gives new jobs,
            // plus the current account.
            restoreDependenciesForQueueJob(queueJob, currentAccount);
        }

        workSerialQueue();
    }

    private void restoreDependenciesForQueueJob(QueueJob queueJob, ESQAccount currentAccount) {
        queueJob.setCurrentAccount(currentAccount);
        queueJob.setQueueController(this);
        queueJob.setErrorMessageHandler(errorMessageHandler);
    }

    /**
     * Writes the whole queue to the service queue path as a JSON array of each job's toJSONObject.
     * An empty or null queue deletes the file instead, so a later restore finds nothing. A JSON
     * error mid-loop still writes the jobs serialized before it.
     */
    private void serializeSerialQueue() {
        if(parentEsqService == null) return;
        String serialPath = FileUtils.getServiceQueuePath(true, applicationContext, parentEsqService);
        if (serialJobQueue == null || serialJobQueue.isEmpty()) {
            FileUtils.deleteRecursive(new File(serialPath));
            return;
        }

        JSONArray serialArray = new JSONArray();
        try {
            for (QueueJob queueJob : serialJobQueue) {
                serialArray.put(queueJob.toJSONObject());
            }
        } catch (JSONException e) {
            Timber.e(e);
        }

        String data = serialArray.toString();
        // Only an array holding exactly one null entry serializes to text starting with "[null]".
        // That file is deleted rather than written.
        if (data.startsWith("[null]")) {
            FileUtils.deleteRecursive(new File(serialPath));
        } else {
            FileUtils.writeStringToFile(data, serialPath);
        }
    }

    public void setApiEndpoint(String apiEndpoint) {
        this.apiEndpoint = apiEndpoint;
    }

    /**
     * Wires the job to this controller and the shared handler. A SERIAL job is queued, persisted
     * and followed by a pass. Any other job executes right away and skips the queue and its
     * offline rule.
     */
    public void addJob(QueueJob job) {
        job.setQueueController(this);
        job.setErrorMessageHandler(errorMessageHandler);

        if(job.getQueueJobType() == QueueJob.QueueJobType.SERIAL){
            serialJobQueue.add(job);
            // Persisting before the pass puts the job on disk before it can start executing.
            serializeSerialQueue();
            workSerialQueue();
        } else {
            if(job instanceof LoadFormJob){
                Timber.d("*** [Request] Parallel resourceId: %s", ((LoadFormJob) job).getResourceId());
            }
            job.execute(RestClient.getInstance().getApi(), apiEndpoint);
        }
    }

    /**
     * Synchronized, so two passes never interleave. executedTransactionIds holds transactions that
     * are already running or were started in this pass, and executedTransactionOriginalIds holds
     * their original ids. Example: A (tx1, orig1) is executing and B (tx2, orig1) follows it. A
     * records tx1 and orig1. Online, B is then skipped because orig1 is taken, and tx2 is
     * recorded, so later tx2 jobs wait as well.
     */
    private synchronized void workSerialQueue() {
        Set<String> executedTransactionIds = new HashSet<>();
        Set<String> executedTransactionOriginalIds = new HashSet<>();
        for (QueueJob queueJob : serialJobQueue) {
            if(queueJob == null) continue;
            // A job whose transaction was already seen is skipped and its ids are recorded. Later
            // jobs of the same transaction therefore wait until the earlier one finishes.
            if (queueJob.isExecuting() || executedTransactionIds.contains(queueJob.getTransactionId())) {
                executedTransactionIds.add(queueJob.getTransactionId());
                executedTransactionOriginalIds.add(queueJob.getTransactionOriginalId());
                continue;
            }

            // Obsolete jobs are dropped and the file is rewritten right away.
            if(queueJob.isObsolete()){
                serialJobQueue.remove(queueJob);
                serializeSerialQueue();
                continue;
            }

            if (ConnectivityUtil.isConnectedToNetwork(applicationContext)) {
                //only work on the first queue job of a transaction
                if (executedTransactionOriginalIds.contains(queueJob.getTransactionOriginalId())) {
                    // Recording the transaction id also holds back the rest of this job's
                    // transaction during this pass.
                    executedTransactionIds.add(queueJob.getTransactionId());
                    continue;
                }
            } else {
                //only handle saveFormJobs
                if (queueJob.isStoredToDB() || !(queueJob instanceof SaveFormJob)) {
                    continue;
                }
                //mark the save job so it is handled only once while offline
                queueJob.setIsStoredToDB();
            }

            if(queueJob instanceof LoadFormJob){
                Timber.d("*** [Request] Serial resourceId: %s", ((LoadFormJob) queueJob).getResourceId());
            }
            // The cast requires every serial job to be a BaseQueueJob. The delay is its retry
            // backoff, where zero means run now.
            postDelayExecution(queueJob, ((BaseQueueJob) queueJob).getDelayForRetries());
            executedTransactionIds.add(queueJob.getTransactionId());
            executedTransactionOriginalIds.add(queueJob.getTransactionOriginalId());
        }
    }

    /**
     * A zero delay runs the job synchronously on the calling thread. Otherwise a Handler bound to
     * the calling thread's Looper posts it, so delayed jobs need a Looper thread such as main.
     */
    private void postDelayExecution(QueueJob queueJob, long delay) {
        if(delay == 0){
            queueJob.execute(RestClient.getInstance().getApi(), apiEndpoint);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(() -> queueJob.execute(RestClient.getInstance().getApi(), apiEndpoint), delay);
        }
    }

    /**
     * Only jobs still in the serial queue trigger work here: removal, a rewrite of the file, then
     * a new pass that can start the next job of the same transaction. Other jobs are ignored.
     */
    public void finishJob(QueueJob queueJob) {
        if(serialJobQueue.contains(queueJob)){
            serialJobQueue.remove(queueJob);
            serializeSerialQueue();
            workSerialQueue();
        }
    }

    public EsqService getParentEsqService() {
        return parentEsqService;
    }

    /**
     * Each create method only builds a job; callers pass it to addJob to run it.
     */
    public SaveFormJob createSaveFormJob(ESQAccount currentAccount, TransactionInfo transactionInfo) {
        return new SaveFormJob(transactionInfo, currentAccount);
    }

    public SendActionJob createServerActionJob(ESQAccount currentAccount, TransactionInfo transactionInfo, String locationInformation) {
        return new SendActionJob(currentAccount, transactionInfo, locationInformation);
    }

    public SendFilterActionJob createSendFilterActionJob(ESQAccount currentAccount, String command, String headId, String locationInformation) {
        return new SendFilterActionJob(currentAccount, command, headId, locationInformation);
    }

    public LoadFormJob createLoadFormJob(ESQAccount currentAccount, String id, String locationInformation) {
        return new LoadFormJob(id, currentAccount, locationInformation);
    }

    public LoadBoxlistJob createLoadBoxlistJob(ESQAccount currentAccount, String locationInformation, String reason) {
        return new LoadBoxlistJob(currentAccount, locationInformation, reason);
    }

    /**
     * The LoadResourceJob factories differ only in the ResourceType they pass.
     */
    public LoadResourceJob createLoadImageResourceJob(ESQAccount currentAccount, String resourceId, String locationInformation) {
        return new LoadResourceJob(resourceId, APIConstants.ResourceType.IMAGE, currentAccount, locationInformation);
    }

    public LoadResourceJob createLoadChoiceCatalogResourceJob(ESQAccount currentAccount, String resourceId, String locationInformation) {
        return new LoadResourceJob(resourceId, APIConstants.ResourceType.CHOICE, currentAccount, locationInformation);
    }

    public LoadResourceJob createLoadPdfResourceJob(ESQAccount currentAccount, String resourceId, String locationInformation) {
        return new LoadResourceJob(resourceId, APIConstants.ResourceType.PDF, currentAccount, locationInformation);
    }

    public SaveResourceJob createSaveResourceJob(ESQAccount currentAccount, TransactionInfo transactionInfo, Resource resource, String newResourceId, APIConstants.ResourceType resourceType) {
        return new SaveResourceJob(resource, transactionInfo, newResourceId, resourceType, currentAccount);
    }

    public LoadResourceJob createLoadAudioResourceJob(ESQAccount currentAccount, String resourceId, String locationInformation) {
        return new LoadResourceJob(resourceId, APIConstants.ResourceType.AUDIO, currentAccount, locationInformation);
    }

    public SimpleFormSaveJob createSimpleFormJob(ESQAccount account, Form form) {
        return new SimpleFormSaveJob(account, form);
    }

    public SimpleResourceSaveJob createSimpleResourceJob(ESQAccount account, Resource resource, APIConstants.ResourceType resourceType) {
        return new SimpleResourceSaveJob(account, resource, resourceType);
    }

    public OpenFormJob createOpenFormJob(ESQAccount account, String resourceId) {
            return new OpenFormJob(account, resourceId);
    }
}
