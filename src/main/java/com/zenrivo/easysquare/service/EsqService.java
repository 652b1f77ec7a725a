/*
 * Manages one service of an account: it points a QueueController at the service's endpoint taken
 * from a ServiceItem, fetches the service's boxlist, and keeps that boxlist in memory and as
 * boxlist.xml in a per-service folder. It also submits edited forms, dirty resources and server
 * actions as queued jobs. Form submissions are first recorded in a PendingTransactionsJournal, and
 * listeners registered through the shared EsqServiceTransactionListenerManager are told about
 * saves, actions, finished transactions and errors. Queries carried by a fetched boxlist make it
 * upload a requested resource or form, sometimes a logcat dump, and then refresh the boxlist. The
 * factory method sets up collaborators in the order the other methods depend on.
 */
package com.zenrivo.easysquare.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.QueueController;
import com.zenrivo.easysquare.api.jobs.LoadBoxlistJob;
import com.zenrivo.easysquare.api.jobs.OpenFormJob;
import com.zenrivo.easysquare.api.jobs.SaveFormJob;
import com.zenrivo.easysquare.api.jobs.SaveResourceJob;
import com.zenrivo.easysquare.api.jobs.SendActionJob;
import com.zenrivo.easysquare.api.jobs.SendFilterActionJob;
import com.zenrivo.easysquare.api.jobs.SimpleFormSaveJob;
import com.zenrivo.easysquare.api.jobs.SimpleResourceSaveJob;
import com.zenrivo.easysquare.api.jobs.TransactionInfo;
import com.zenrivo.easysquare.cache.ResourceManager;
import com.zenrivo.easysquare.data.Resource;
import com.zenrivo.easysquare.data.actions.ServerActionType;
import com.zenrivo.easysquare.data.boxlist.Box;
import com.zenrivo.easysquare.data.boxlist.Boxlist;
import com.zenrivo.easysquare.data.boxlist.BoxlistSection;
import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.data.boxlist.Query;
import com.zenrivo.easysquare.data.forms.Client;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.data.forms.FormUrl;
import com.zenrivo.easysquare.data.forms.UrlForm;
import com.zenrivo.easysquare.data.service.ServiceItem;
import com.zenrivo.easysquare.editsession.FormEditSession;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.PendingTransactionsJournal;
import com.zenrivo.easysquare.util.EsqLocationManager;
import com.zenrivo.easysquare.util.FileUtils;
import com.zenrivo.easysquare.util.Utils;
import com.zenrivo.easysquare.util.simplexml.AsyncSerializer;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import timber.log.Timber;

/**
 * Fetching, saving and sending report their results through the callback interfaces declared here
 * rather than through return values.
 */
public class EsqService
{
    /**
     * Constant names are lowercase so that Enum.valueOf can match the status strings a ServiceItem
     * reports; see updateFromServiceItem.
     */
    public enum FS_CODE_STATUS
    {
        needed,
        requested,
        activated,
        unknown,
    }

    /**
     * Within this class NO_CACHING makes getBoxList always fetch and skips writing boxlist.xml,
     * while CACHING_AND_SYNC additionally preloads every form of a fetched boxlist.
     */
    public enum CachingStrategy
    {
        UNDEFINED,
        NO_CACHING,
        CACHING_WITHOUT_SYNC,
        CACHING_AND_SYNC,
    }

    /**
     * didBoxlistChange is false when the list came from memory or file or matched the cached one,
     * and true when a newly fetched list differed or caching is off.
     */
    public interface BoxlistReceivedCallback
    {
        void onBoxlistReceived(Boxlist boxlist, boolean didBoxlistChange);

        void onError(String errorMessage);
    }

    public interface FormReceivedCallback
    {
        void onFormReceived(Form form);

        void onUrlFormReceived(UrlForm url);

        void onSyntaxError(String syntaxErrorMessage);

        void onError(String errorMessage);
    }

    /**
     * Listeners are kept in the manager returned by
     * EsqServiceTransactionListenerManager.getInstance() rather than in this object; onError
     * carries the TransactionInfo of the job that failed.
     */
    public interface TransactionPerformedCallback
    {
        void onTransactionFinished(TransactionInfo transactionInfo, String actionURL, String contentType);

        void onFormSaved(String formUrl);

        void onActionCompleted(String url, TransactionInfo transactionInfo);

        void onError(TransactionInfo transactionInfo, String errorMessage);
    }

    private final Context applicationContext;
    private final ESQAccount account;
    private String serviceId;
    private String displayName;
    private String iconName;
    private int iconBackgroundColor;
    private int iconColor;
    private String serviceURL;
    private QueueController queueController;
    private final AsyncSerializer serializer = AsyncSerializer.getInstance();
    /**
     * Last boxlist read from file or fetched; callers are handed a user view built from it by the
     * journal, not this object itself.
     */
    private Boxlist cachedBoxlist;
    private EsqServiceFormCache esqServiceFormCache;
    private String iconFontName;
    private FS_CODE_STATUS fsCodeStatus = FS_CODE_STATUS.unknown;
    /**
     * Defaults to CACHING_WITHOUT_SYNC; updateFromServiceItem passes the item's strategy to the
     * form cache only, so this field changes only through setCachingStrategy.
     */
    private CachingStrategy cachingStrategy = CachingStrategy.CACHING_WITHOUT_SYNC;
    private String xuClass;
    private boolean shouldUpdateBoxlistInBackground;
    /**
     * Session of the most recent sendFormWithAction call; queueSaveDirtyResourceJobs reads its
     * dirty resources from here.
     */
    private FormEditSession currentFormController;
    private PendingTransactionsJournal pendingTransactionsJournal;
    private final EsqServiceTransactionListenerManager esqServiceTransactionListenerManager = EsqServiceTransactionListenerManager.getInstance();
    private boolean needsLocation;
    /**
     * Queries from boxlists that are being handled. Membership stops the same query from being
     * started twice, and entries are removed on upload failure or after the follow-up boxlist
     * refresh.
     */
    private final ArrayList<Query> queryArrayList;
    /**
     * Highest boxlist timestamp accepted so far, starting at 0; see isBoxlistObsolete.
     */
    private long latestBoxlistTimestamp;

    public EsqService(ESQAccount account, Context context)
    {
        this.applicationContext = context;
        this.account = account;
        // The controller gets a back-reference to this service; its endpoint is set later in
        // updateFromServiceItem.
        this.queueController = new QueueController(context, this);

        queryArrayList = new ArrayList<>();
        latestBoxlistTimestamp = 0;
    }

    /**
     * Order matters. The journal must exist before the form cache, which receives it. The form
     * cache must exist before updateFromServiceItem, which calls setCachingStrategy on it. Queues
     * are restored only after the endpoint has been set from the item.
     */
    public static EsqService createServiceFromServiceItem(ServiceItem serviceItem, ESQAccount account, Context context)
    {
        EsqService esqService = new EsqService(account, context);
        esqService.setPendingTransactionsJournal(new PendingTransactionsJournal(context, account));
        esqService.setEsqServiceFormCache(new EsqServiceFormCache(account,
                                                                  esqService.getQueueController(),
                                                                  esqService.getPendingTransactionsJournal(),
                                                                  serviceItem.getCachingStrategy(context)));
        esqService.updateFromServiceItem(serviceItem);
        esqService.getQueueController().restoreQueuesFromServiceData();
        return esqService;
    }

    public void setEsqServiceFormCache(EsqServiceFormCache esqServiceFormCache)
    {
        this.esqServiceFormCache = esqServiceFormCache;
    }

    public PendingTransactionsJournal getPendingTransactionsJournal()
    {
        return this.pendingTransactionsJournal;
    }

    public void setPendingTransactionsJournal(PendingTransactionsJournal pendingTransactionsJournal)
    {
        this.pendingTransactionsJournal = pendingTransactionsJournal;
    }

    public void setQueueController(QueueController queueController)
    {
        this.queueController = queueController;
    }

    public void updateFromServiceItem(ServiceItem serviceItem)
    {
        this.serviceId = serviceItem.getServiceId();
        this.displayName = serviceItem.getTitle();
        this.iconName = serviceItem.getIconName();
        // Only the background colour comes from the item, with the default resource colour passed
        // as fallback; the icon colour is always the default.
        this.iconBackgroundColor = Utils.parseColor(applicationContext, serviceItem.getIconBackgroundColor(), applicationContext.getResources()
                                                                                                                                 .getColor(R.color.colorServiceBubbleBGIconDefault));
        this.iconColor = applicationContext.getResources().getColor(R.color.colorServiceBubbleIconDefault);
        this.serviceURL = serviceItem.getService();
        this.iconFontName = serviceItem.getFontName();
        this.esqServiceFormCache.setCachingStrategy(serviceItem.getCachingStrategy(applicationContext));

        // Paths starting with a slash are joined to the plain base server URL, others to the base
        // URL with alias; for example "/svc" gives the base URL followed by "/svc". With a null
        // URL the endpoint keeps whatever value it had.
        if (this.serviceURL != null)
        {
            if (this.serviceURL.startsWith("/"))
            {
                this.queueController.setApiEndpoint(this.account.getBaseServerUrl() + getServiceURL());
            }
            else
            {
                this.queueController.setApiEndpoint(account.getBaseServerUrlWithAlias() + getServiceURL());
            }
        }

        // valueOf needs an exact constant name such as "needed". A different case, an unknown name
        // or null (which throws NullPointerException) all end in unknown.
        try
        {
            this.fsCodeStatus = FS_CODE_STATUS.valueOf(serviceItem.getFscStatus());
        }
        catch (Exception e)
        {
            this.fsCodeStatus = FS_CODE_STATUS.unknown;
        }

        this.xuClass = serviceItem.getXuClass();
        this.needsLocation = serviceItem.isNeedsLocation();
        this.shouldUpdateBoxlistInBackground = serviceItem.shouldUpdateBoxlistInBackground();
    }

    public void registerTransactionListener(TransactionPerformedCallback transactionPerformedCallback)
    {
        this.esqServiceTransactionListenerManager.addTransactionListener(transactionPerformedCallback);
    }

    public void unregisterTransactionListener(TransactionPerformedCallback transactionPerformedCallback)
    {
        this.esqServiceTransactionListenerManager.removeTransactionListener(transactionPerformedCallback);
    }

    /**
     * An edited form, or one submitted in "template" mode, is sent as a new form: it gets a fresh
     * UUID and a client tag, and its dirty resources and the form are queued for saving before the
     * optional action job. An unedited form keeps its id, and only the action, if any, is queued.
     */
    public void sendFormWithAction(FormEditSession formController, String submitMode, ServerActionType actionType)
    {
        Form form = formController.getParentForm();
        String formId;

        if (formController.isCurrentFormEdited() || submitMode.equals("template"))
        {
            formId = Utils.createUUID();
            addClientTagToCurrentForm(form);
        }
        else
        {
            formId = formController.getParentForm().getId();
        }

        // The edit script is dropped before journaling; the journal entry records the form,
        // session, target id, action and whether it is a template.
        formController.deleteEditScript();

        String pendingTransactionId = pendingTransactionsJournal.putTransactionForForm(form,
                                                                                       formController.getSessionId(),
                                                                                       formId,
                                                                                       actionType,
                                                                                       submitMode.equals("template"));

        // If the journal returns no TransactionInfo for the new id, nothing is queued at all.
        TransactionInfo transactionInfo = pendingTransactionsJournal.getTransaction(pendingTransactionId);

        // Must be set before queueSaveDirtyResourceJobs, which reads dirty resources from this
        // field; the chosen id is also written into the form together with the username.
        this.currentFormController = formController;
        this.currentFormController.getParentForm().setId(formId, account.getUsername());

        if (transactionInfo != null)
        {
            if (formController.isCurrentFormEdited() || submitMode.equals("template"))
            {
                queueSaveDirtyResourceJobs(transactionInfo);
                queueSaveFormJob(transactionInfo);
            }

            if (actionType != null)
            {
                queueSendActionJob(transactionInfo);
            }
        }
    }

    /**
     * Records the app name, app version, platform name, SDK level and the device's
     * Secure.ANDROID_ID. If the package lookup fails, the version stays unset and only the
     * exception is logged.
     */
    private void addClientTagToCurrentForm(Form form)
    {
        Client client = new Client();
        client.editorName = applicationContext.getResources().getString(R.string.app_name);
        try
        {
            client.editorVersion = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Timber.e(e);
        }
        client.deviceName = "Android";
        client.deviceVersion = Build.VERSION.SDK_INT + "";
        client.deviceIdentifier = Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        form.setClient(client);
    }

    /**
     * Unlike sendFormWithAction, nothing is journaled and no form is saved. A transaction with a
     * fresh UUID targets the form's current id, with the template flag false, and only the action
     * job is queued.
     */
    public void sendActionWithoutForm(FormEditSession formController, ServerActionType serverActionType)
    {
        String transactionId = Utils.createUUID();
        TransactionInfo transactionInfo = new TransactionInfo(transactionId,
                                                              formController.getSessionId(),
                                                              formController.getParentForm(),
                                                              formController.getParentForm().getId(),
                                                              serverActionType,
                                                              false);
        queueSendActionJob(transactionInfo);
    }

    public void sendFilterActionForm(final boolean isFavorited, String headId)
    {
        String locationInformation = EsqLocationManager.createLocationInformationForRequest(this, applicationContext);

        // The action name sent depends only on isFavorited; failures are just logged and
        // completion triggers nothing.
        String ACTION_MARKQUICK = isFavorited ? "$BS_MARKQUICK" : "$BS_UNMARKQUICK";

        SendFilterActionJob sendFilterActionJob = queueController.createSendFilterActionJob(account, ACTION_MARKQUICK, headId, locationInformation);
        sendFilterActionJob.setCallback(new SendFilterActionJob.ActionSentCallback()
        {
            @Override
            public void onError(String errorMessage)
            {
                Timber.e(errorMessage);
            }

            @Override
            public void actionCompleted(FormUrl formUrl)
            {
            }
        });

        queueController.addJob(sendFilterActionJob);
    }

    /**
     * The journal entry is removed before listeners are notified, so a listener reading the
     * journal no longer sees this transaction.
     */
    public void transactionFinished(TransactionInfo transactionInfo, String url, String contentType)
    {
        pendingTransactionsJournal.removeTransactionForId(transactionInfo.transactionId);
        this.esqServiceTransactionListenerManager.notifyTransactionListenerOnFinished(transactionInfo, url, contentType);
    }

    private void queueSaveDirtyResourceJobs(final TransactionInfo transactionInfo)
    {
        // Success for each resource is ignored; each failure is logged and reported to listeners
        // with this transaction.
        this.currentFormController.synchronizeDirtyResources(transactionInfo, new SaveResourceJob.ResourceSavedCallback()
        {
            @Override
            public void resourceSaved(String resourceUrl)
            {
            }

            @Override
            public void onError(String errorMessage)
            {
                Timber.e(errorMessage);

                esqServiceTransactionListenerManager.notifyTransactionListenersOnError(transactionInfo, errorMessage);
            }
        });
    }

    private void queueSaveFormJob(final TransactionInfo transactionInfo)
    {
        SaveFormJob saveFormJob = queueController.createSaveFormJob(account, transactionInfo);
        // On success listeners get only the saved form's URL; on error they also get the
        // transaction.
        saveFormJob.setCallback(new SaveFormJob.FormSavedCallback()
        {
            @Override
            public void formSaved(String url)
            {
                esqServiceTransactionListenerManager.notifyTransactionListenersFormSaved(url);
            }

            @Override
            public void onError(String errorMessage)
            {
                Timber.e(errorMessage);

                esqServiceTransactionListenerManager.notifyTransactionListenersOnError(transactionInfo, errorMessage);
            }
        });

        queueController.addJob(saveFormJob);
    }

    private void queueSendActionJob(final TransactionInfo transactionInfo)
    {
        String locationInformation = EsqLocationManager.createLocationInformationForRequest(this, applicationContext);
        SendActionJob sendActionJob = queueController.createServerActionJob(account, transactionInfo, locationInformation);
        sendActionJob.setCallback(new SendActionJob.ActionSentCallback()
        {
            @Override
            public void actionCompleted(FormUrl formUrl)
            {
                // Listeners receive the oppc URL of the returned form URL, or null when the job
                // completed without one.
                esqServiceTransactionListenerManager.notifyTransactionListenersOnAction(formUrl != null ? formUrl.getOppcUrl() : null,
                                                                                        transactionInfo);
            }

            @Override
            public void onError(String errorMessage)
            {
                Timber.e(errorMessage);

                esqServiceTransactionListenerManager.notifyTransactionListenersOnError(transactionInfo, errorMessage);
            }
        });

        queueController.addJob(sendActionJob);
    }

    /**
     * Checks against the journal's user view of the cached boxlist, so pending local changes
     * count. A null id, or no view (for example when no boxlist is cached), gives false. Otherwise
     * the id is obsolete when it matches neither a form head resource id nor a filter form.
     */
    public boolean isFormIdObsolete(String formId)
    {
        if (formId == null)
        {
            return false;
        }

        Boxlist boxList = pendingTransactionsJournal.createUserViewForBoxList(this.cachedBoxlist);
        if (boxList != null)
        {
            if (boxList.formHeadWithResourceId(formId) == null && !boxList.hasFilterFormWithId(formId))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Both tests and records. A timestamp newer than the latest accepted one becomes the new
     * latest and is not obsolete. With latest 100, "150" returns false and sets 150; after that
     * "120" or "150" returns true. A null or non-numeric value counts as 0, which is never above
     * the starting value 0, so it is always obsolete.
     */
    public boolean isBoxlistObsolete(String boxlistTimestamp)
    {
        Long boxListTimeNumber = 0L;

        if (boxlistTimestamp != null)
        {
            try
            {
                boxListTimeNumber = Long.parseLong(boxlistTimestamp);

            }
            catch (NumberFormatException nfe)
            {
                Timber.e("Not a timestamp");
            }
        }

        if (boxListTimeNumber > latestBoxlistTimestamp)
        {
            latestBoxlistTimestamp = boxListTimeNumber;
            return false;
        }
        else
        {
            return true;
        }
    }


    /**
     * Always fetches from the API whatever the caching strategy, and never passes a query.
     */
    public void updateBoxList(final BoxlistReceivedCallback callback)
    {
        String serviceFolderName = getServiceFolderName();
        final String boxlistFilePath = serviceFolderName + "boxlist.xml";
        loadBoxListForService(boxlistFilePath, callback, null);
    }

    /**
     * A response not newer than the last accepted one is dropped without calling the callback.
     * Otherwise resource queries are started. If the list equals the cache, the callback gets the
     * cached view with changed set to false. A new list is written to file and cachedBoxlist is
     * replaced at once, while the callback waits for the write.
     */
    private void loadBoxListForService(final String boxlistFilePath, final BoxlistReceivedCallback callback, String query)
    {
        String locationInformation = EsqLocationManager.createLocationInformationForRequest(this, applicationContext);

        LoadBoxlistJob loadBoxlistJob = queueController.createLoadBoxlistJob(account, locationInformation, query);
        loadBoxlistJob.setCallback(new LoadBoxlistJob.BoxlistCallback()
        {
            @Override
            public void boxlistLoaded(final Boxlist boxlist, String utc)
            {
                if (isBoxlistObsolete(utc))
                {
                    return;
                }

                //receive resource request from boxlist and load it
                checkBoxListForResourceRequest(boxlist.getQueries());

                if (Objects.equals(cachedBoxlist, boxlist))
                {
                    if (callback != null)
                    {
                        callback.onBoxlistReceived(pendingTransactionsJournal.createUserViewForBoxList(cachedBoxlist), false);
                    }
                }
                else
                {
                    writeBoxlistToFilePath(boxlist, boxlistFilePath, callback);
                    // writeBoxlistToFilePath has already captured the previous cache, so
                    // overwriting it here does not affect its change test.
                    cachedBoxlist = boxlist;
                }
            }

            @Override
            public void onError(String errorMessage)
            {
                // On a failed fetch the callback gets an error only when nothing is cached;
                // otherwise it gets the stale cached view, marked unchanged.
                if (callback != null && cachedBoxlist == null)
                {
                    callback.onError(errorMessage);
                }
                else if (callback != null)
                {
                    callback.onBoxlistReceived(pendingTransactionsJournal.createUserViewForBoxList(cachedBoxlist), false);
                }
            }
        });

        queueController.addJob(loadBoxlistJob);
    }

    /**
     * The parameter shadows the field of the same name; the field holds the queries already
     * started. Log queries capture logcat first, and all others go straight to saveJobResource.
     */
    private void checkBoxListForResourceRequest(ArrayList<Query> queryArrayList)
    {
        for (Query query : queryArrayList)
        {
            if (this.queryArrayList.contains(query))
            {
                continue;
            }

            this.queryArrayList.add(query);

            if (query.getSendType().equals(Query.SendType.log))
            {
                saveLogcatJobResource(query);
            }
            else
            {
                saveJobResource(query);
            }
        }
    }

    /**
     * Runs on a new thread because reading the process output blocks. "logcat -d" dumps the
     * current log and exits, and its output is stored in the resource cache as a LOG resource
     * under the query's id before the upload starts. The process is destroyed in every case, and
     * any failure is only logged.
     */
    private void saveLogcatJobResource(final Query query)
    {
        final Thread thread = new Thread(() -> {
            Process process = null;
            try
            {
                process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
                ResourceManager.getInstance().putToResourceCache(query.getResourceId(),
                                                                 process.getInputStream(),
                                                                 APIConstants.ResourceType.LOG);
                saveJobResource(query);
            }
            catch (Exception e)
            {
                Timber.e(e);
            }
            finally
            {
                if (process != null)
                {
                    process.destroy();
                }
            }
        });
        thread.start();
    }

    /**
     * The form cache answers the requested id through either the resource or the form callback,
     * and each answer becomes a simple save job on this service's queue.
     */
    private void saveJobResource(final Query query)
    {
        final QueueController qCon = getQueueController();

        this.esqServiceFormCache.getRequestedResource(query.getResourceId(), new ResourceReceivedCallback()
        {
            @Override
            public void onResourceReceived(Resource resource, APIConstants.ResourceType resourceType)
            {
                final SimpleResourceSaveJob simpleResourceSaveJob = qCon.createSimpleResourceJob(getAccount(), resource,
                                                                                                 resourceType);
                setCallbackToSimpleResourceSaveJob(simpleResourceSaveJob, query);
                queueController.addJob(simpleResourceSaveJob);
            }

            @Override
            public void onFormReceived(Form form)
            {
                final SimpleFormSaveJob simpleFormSaveJob = qCon.createSimpleFormJob(getAccount(), form);
                setCallbackToSimpleFormSaveJob(simpleFormSaveJob, query);
                queueController.addJob(simpleFormSaveJob);
            }

            @Override
            public void onError(String errorMessage)
            {
                Timber.e(errorMessage);
            }
        });
    }

    /**
     * A failed upload removes the query, so a later boxlist carrying it starts it again; on
     * success the query stays in the list.
     */
    private void setCallbackToSimpleResourceSaveJob(SimpleResourceSaveJob simpleResourceSaveJob, final Query query)
    {
        simpleResourceSaveJob.setCallback(new SimpleResourceSaveJob.ResourceSavedCallback()
        {
            @Override
            public void resourceSaved(String resourceUrl)
            {
                esqServiceTransactionListenerManager.notifyTransactionListenersFormSaved(resourceUrl);
            }

            @Override
            public void onError(String errorMessage)
            {
                Timber.e(errorMessage);
                queryArrayList.remove(query);
            }
        });
    }

    /**
     * After a form upload the boxlist is refreshed, and the query is removed only once that
     * refresh ends.
     */
    private void setCallbackToSimpleFormSaveJob(SimpleFormSaveJob simpleFormSaveJob, final Query query)
    {
        simpleFormSaveJob.setCallback(new SimpleFormSaveJob.FormSavedCallback()
        {

            @Override
            public void formSaved(String formUrl)
            {
                updateBoxListAfterResource(query);
                esqServiceTransactionListenerManager.notifyTransactionListenersFormSaved(formUrl);
            }

            @Override
            public void onError(String errorMessage)
            {
                Timber.e(errorMessage);
                queryArrayList.remove(query);
            }
        });
    }

    private void updateBoxListAfterResource(final Query query)
    {
        // The query is removed whether the refresh succeeds or fails, so a later boxlist can start
        // it again.
        updateBoxList(new BoxlistReceivedCallback()
        {
            @Override
            public void onBoxlistReceived(Boxlist boxlist, boolean boxlistChanged)
            {
                queryArrayList.remove(query);
            }

            @Override
            public void onError(String errorMessage)
            {
                Timber.e(errorMessage);
                queryArrayList.remove(query);
            }
        });
    }

    /**
     * Walks every form head of every box in every section. Under CACHING_AND_SYNC each form is
     * requested from the API; otherwise the walk requests nothing. Location information is
     * computed once for all requests.
     */
    public void loadFormsForBoxList(Boxlist boxlist, boolean uiNotification)
    {
        String locationInformation = EsqLocationManager.createLocationInformationForRequest(this, applicationContext);

        for (BoxlistSection boxlistSection : boxlist.getSections())
        {
            ArrayList<Box> boxes = boxlistSection.getBoxes();
            for (Box box : boxes)
            {
                ArrayList<FormHead> formHeads = box.getForms();
                for (FormHead formHead : formHeads)
                {
                    if (cachingStrategy == CachingStrategy.CACHING_AND_SYNC)
                    {
                        this.esqServiceFormCache.loadFormFromApi(formHead.getId(), null, locationInformation, uiNotification);
                    }
                }
            }
        }
    }

    /**
     * Uses the account passed in, not this service's own account.
     */
    public void informServerAboutOpenForm(ESQAccount esqAccount, String formId)
    {
        OpenFormJob openFormJob = queueController.createOpenFormJob(esqAccount, formId);
        queueController.addJob(openFormJob);
    }

    public void getBoxList(final BoxlistReceivedCallback callback)
    {
        getBoxList(callback, false, null);
    }

    /**
     * Fetches from the API when caching is off, when boxlist.xml is missing or when forUISync is
     * set. Otherwise it serves the in-memory list at once, or else reads the file. The query
     * reaches the server only on the fetch paths.
     */
    public void getBoxList(final BoxlistReceivedCallback callback, boolean forUISync, String query)
    {
        String serviceFolderName = getServiceFolderName();
        String boxlistFilePath = serviceFolderName + "boxlist.xml";
        if (cachingStrategy == CachingStrategy.NO_CACHING || !FileUtils.doesFileExist(boxlistFilePath) || forUISync)
        {
            Timber.d("*** Load box from file: %s", boxlistFilePath);
            loadBoxListForService(boxlistFilePath, callback, query);
        }
        else if (cachedBoxlist != null)
        {
            callback.onBoxlistReceived(pendingTransactionsJournal.createUserViewForBoxList(cachedBoxlist), false);
        }
        else
        {
            // This catch handles only exceptions thrown while starting the read. Errors reported
            // later by the serializer fall back to an API fetch without the query.
            try
            {
                Timber.d("*** Read box from file: %s", boxlistFilePath);
                readBoxListFromFilePath(boxlistFilePath, callback);
            }
            catch (Exception e)
            {
                Timber.e(e,
                         "Error while reading corrupt boxlist file from service folder. Trying to fetch it from API");
                Timber.d("*** Load box from file: %s", boxlistFilePath);
                loadBoxListForService(boxlistFilePath, callback, query);
            }
        }
    }

    /**
     * Differs from getFormFromCache only in which form cache method it calls; both attach the
     * current location information.
     */
    public void getFormWithId(String formId, final FormReceivedCallback callback)
    {
        String locationInformation = EsqLocationManager.createLocationInformationForRequest(this, applicationContext);
        this.esqServiceFormCache.getFormWithId(formId, callback, locationInformation);
    }

    public void getFormFromCache(String formId, FormReceivedCallback callback)
    {
        String locationInformation = EsqLocationManager.createLocationInformationForRequest(this, applicationContext);
        this.esqServiceFormCache.getCachedFormById(formId, callback, locationInformation);
    }

    public Form getFormForPendingTransaction(String transactionId)
    {
        return this.pendingTransactionsJournal.getFormForPendingTransactionId(transactionId);
    }

    public void updateFormInPendingTransactionsFolder(Form form)
    {
        this.pendingTransactionsJournal.updateFormInPendingTransactionsFolder(form);
    }

    public CachingStrategy getCachingStrategy()
    {
        return cachingStrategy;
    }

    public void setCachingStrategy(CachingStrategy cachingStrategy)
    {
        this.cachingStrategy = cachingStrategy;
    }

    public String getIconFontName()
    {
        return iconFontName;
    }

    public String getIconName()
    {
        return iconName;
    }

    public int getIconColor()
    {
        return iconColor;
    }

    public int getIconBackgroundColor()
    {
        return iconBackgroundColor;
    }

    public String getServiceId()
    {
        return serviceId;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    private String getServiceURL()
    {
        return serviceURL;
    }

    public FS_CODE_STATUS getFsCodeStatus()
    {
        return fsCodeStatus;
    }

    public String getXuClass()
    {
        return xuClass;
    }

    public QueueController getQueueController()
    {
        return queueController;
    }

    public ESQAccount getAccount()
    {
        return account;
    }

    public boolean shouldUpdateBoxlistInBackground()
    {
        return shouldUpdateBoxlistInBackground;
    }

    public boolean needsLocation()
    {
        return needsLocation;
    }

    /**
     * Creates the per-account, per-service folder on first use, so calling it has a side effect.
     * The result ends with "/", so a file name can be appended directly.
     */
    private String getServiceFolderName()
    {
        String serviceFolder = FileUtils.getServicesDirectoryUrlForAccount(applicationContext, account.getAccountId(), true);
        String mainServiceFolder = serviceFolder + getServiceId() + "/";
        if (!FileUtils.doesFileExist(mainServiceFolder))
        {
            FileUtils.createFolder(mainServiceFolder);
        }
        return mainServiceFolder;
    }

    /**
     * With caching on, the list is written to file and only then cached, its forms are preloaded
     * without UI notification, and the callback is told whether it differs from the list cached
     * before the call. With caching off, nothing is written and the list is always reported as
     * changed.
     */
    private void writeBoxlistToFilePath(final Boxlist boxlist,
                                        final String filePath,
                                        final BoxlistReceivedCallback callback)
    {
        if (cachingStrategy != CachingStrategy.NO_CACHING)
        {
            final File boxlistFile = new File(filePath);
            // Captured now because the caller replaces cachedBoxlist right after this method
            // returns, possibly before the write callback runs.
            final Boxlist previousBoxlist = cachedBoxlist;
            serializer.write(boxlist, boxlistFile, new AsyncSerializer.AsyncSerializationCallback()
            {
                @Override
                public void onWriteXmlFinished()
                {
                    // The callback receives the negation as didBoxlistChange.
                    boolean boxlistUnchanged = Objects.equals(previousBoxlist, boxlist);
                    cachedBoxlist = boxlist;
                    loadFormsForBoxList(boxlist, false);
                    if (callback != null)
                    {
                        callback.onBoxlistReceived(pendingTransactionsJournal.createUserViewForBoxList(boxlist), !boxlistUnchanged);
                    }
                }

                @Override
                public void onError(Exception e)
                {
                    if (callback != null)
                    {
                        callback.onError(e.getMessage());
                    }
                }
            });
        }
        else
        {
            callback.onBoxlistReceived(pendingTransactionsJournal.createUserViewForBoxList(boxlist), true);
        }
    }

    /**
     * On a successful read the result becomes the cache and is reported unchanged. A failed read
     * falls back to an API fetch without a query, but only when there is a callback, so the
     * callback-less read from getCachedBoxlist never triggers a fetch.
     */
    private void readBoxListFromFilePath(final String boxlistFilePath, final BoxlistReceivedCallback callback)
    {
        serializer.read(Boxlist.class, new File(boxlistFilePath), new AsyncSerializer.AsyncDeserializationCallback()
        {
            @Override
            public <T> void onReadXmlFinished(final T deserializedObject)
            {

                cachedBoxlist = (Boxlist) deserializedObject;
                if (callback != null)
                {
                    callback.onBoxlistReceived(pendingTransactionsJournal.createUserViewForBoxList(cachedBoxlist), false);
                }

            }

            @Override
            public void onError(Exception e)
            {
                Timber.e(e,
                         "Error while reading corrupt boxlist file from service folder. Trying to fetch it from API");
                if (callback != null)
                {
                    loadBoxListForService(boxlistFilePath, callback, null);
                }
            }
        });
    }

    /**
     * Starts a file read without a callback when nothing is cached. The field is set only in that
     * read's callback, so this may still return null if the callback has not run by the time of
     * return.
     */
    public Boxlist getCachedBoxlist()
    {
        if (cachedBoxlist == null)
        {
            String serviceFolderName = getServiceFolderName();
            String boxlistFilePath = serviceFolderName + "boxlist.xml";
            if (FileUtils.doesFileExist(boxlistFilePath))
            {
                readBoxListFromFilePath(boxlistFilePath, null);
            }
        }
        return cachedBoxlist;
    }

    /**
     * Used by saveJobResource, which turns a received resource or form into the matching simple
     * save job and only logs errors.
     */
    public interface ResourceReceivedCallback
    {
        void onResourceReceived(Resource resource, APIConstants.ResourceType resourceType);

        void onFormReceived(Form form);

        void onError(String errorMessage);
    }
}
