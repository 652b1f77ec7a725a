/*
 * Serves forms for one account from an on-disk cache folder, and queues a load job when caching is
 * off, the file is missing or the cached file can't be read. Reads go through
 * readFormFromFilePath; a failed read deletes the file and falls through to loadFormFromApi, whose
 * job callback writes the loaded form to disk when the strategy and the form allow it, then
 * reports through the same FormReceivedCallback. A static list of queued form IDs, shared by every
 * instance, lets callback-less loads skip IDs already queued or cached. getRequestedResource first
 * tries the ID as a cached form and otherwise asks ResourceManager.
 */
package com.zenrivo.easysquare.service;

import com.zenrivo.easysquare.ESQCallback;
import com.zenrivo.easysquare.api.QueueController;
import com.zenrivo.easysquare.api.jobs.LoadFormJob;
import com.zenrivo.easysquare.cache.ResourceCacheEntry;
import com.zenrivo.easysquare.cache.ResourceManager;
import com.zenrivo.easysquare.data.Resource;
import com.zenrivo.easysquare.data.actions.Action;
import com.zenrivo.easysquare.data.actions.ServerActionType;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.data.forms.UrlForm;
import com.zenrivo.easysquare.service.EsqService.CachingStrategy;
import com.zenrivo.easysquare.service.EsqService.FormReceivedCallback;
import com.zenrivo.easysquare.service.EsqService.ResourceReceivedCallback;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.PendingTransactionsJournal;
import com.zenrivo.easysquare.util.FileUtils;
import com.zenrivo.easysquare.util.simplexml.AsyncSerializer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class EsqServiceFormCache {

    private ESQAccount account;
    private final AsyncSerializer asyncSerializer;
    private PendingTransactionsJournal pendingTransactionsJournal;
    private QueueController queueController;
    private CachingStrategy cachingStrategy;
    /**
     * Static, so shared by all accounts and instances; an ID is added when a job is queued and
     * removed on each of the job's four outcomes, and ArrayList.remove drops only one occurrence
     * if the same ID was queued twice.
     */
    private static List<String> loadFormJobQueuedList = new ArrayList<>();

    EsqServiceFormCache(ESQAccount account,
                        QueueController queueController,
                        PendingTransactionsJournal pendingTransactionsJournal,
                        CachingStrategy cachingStrategy) {
        this.asyncSerializer = AsyncSerializer.getInstance();
        this.cachingStrategy = cachingStrategy;
        this.account = account;
        this.queueController = queueController;
        this.pendingTransactionsJournal = pendingTransactionsJournal;
    }

    void setCachingStrategy(CachingStrategy cachingStrategy) {
        this.cachingStrategy = cachingStrategy;
    }

    /**
     * Only caller is the loaded-form path, which already checks the same caching condition, so the
     * early return below ends without calling the callback.
     */
    private void writeFormToFilePath(final Form form, final String filePath, final FormReceivedCallback callback) {
        Timber.d("*** Stated writing form into file [ID: %s]", form.getId());
        if(cachingStrategy == CachingStrategy.NO_CACHING || !form.shouldCache) {
            Timber.d("*** Form not written to file because NO_CACHING STRATEGY or shouldCache false [ID: %s]", form.getId());
            return;
        }

        // An existing file is kept as is; the caller still gets the freshly loaded form object,
        // not the file's contents.
        if (FileUtils.doesFileExist(filePath)) {
            Timber.d("*** Form already written to file [ID: %s]", form.getId());
            if(callback != null) {
                callback.onFormReceived(form);
            }
            return;
        }

        // Asynchronous: the callback fires when the serializer finishes, not before this method
        // returns.
        asyncSerializer.write(form, new File(filePath), new AsyncSerializer.AsyncSerializationCallback() {
            @Override
            public void onWriteXmlFinished() {
                Timber.d("*** Form write to file finished [ID:%s]", form.getId());
                if(callback != null) {
                    callback.onFormReceived(form);
                }
            }

            @Override
            public void onError(Exception e) {
                Timber.d("*** Form write to file Error [ID: %s]", form.getId());
                if(callback != null) {
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * If a cached form file has this ID, the result arrives through onFormReceived and
     * ResourceManager is never asked; otherwise the cached resource entry is wrapped in a new
     * Resource.
     */
    void getRequestedResource(final String resourceId, final ResourceReceivedCallback resourceReceivedCallback) {
        if(isWantedResourceAForm(resourceReceivedCallback, resourceId)) {
            return;
        }

        ResourceManager.getInstance().getResourceWithId(resourceId, new ESQCallback<ResourceCacheEntry>() {
            @Override
            public void onResponse(ResourceCacheEntry response) {
                // An entry with no filename produces no callback at all.
                if(response.getFilename() == null) {
                    return;
                }

                Resource resource = new Resource();
                resource.setId(resourceId);
                resource.setLocalDirtyFilePath(response.getFilename());
                resourceReceivedCallback.onResourceReceived(resource, response.getType());
            }

            @Override
            public void onFailure(String errorMessage) {
                // The failure's own message is replaced by the fixed text "Error".
                resourceReceivedCallback.onError("Error");
            }
        });
    }

    /**
     * Cached file is used only when caching is enabled and it exists; exceptions thrown while
     * starting the read are swallowed, so the callback may not fire, while an asynchronous read
     * error deletes the file and reloads.
     */
    void getFormWithId(String id, final FormReceivedCallback callback, String locationInformation) {
        String formFilePath = FileUtils.getFormsFolderName(account.getAccountId()) + id;
        if (cachingStrategy != CachingStrategy.NO_CACHING && FileUtils.doesFileExist(formFilePath)) {
            try {
                readFormFromFilePath(id, formFilePath, callback, locationInformation);
            } catch (Exception e) {
                //Do nothing
            }
        } else {
            loadFormFromApi(id, callback, locationInformation, false);
        }
    }

    /**
     * Reads whatever file is on disk regardless of caching strategy; if none exists it returns
     * without any callback.
     */
    void getCachedFormById(String formId, FormReceivedCallback callback, String locationInformation) {
        readFormFromFilePath(formId, FileUtils.getFormsFolderName(account.getAccountId()) + formId, callback, locationInformation);
    }

    private void readFormFromFilePath(final String formId, final String filePath, final FormReceivedCallback callback, final String locationInformation) {
        Timber.d("*** Started read form from file [ID: %s]", formId);
        if (!FileUtils.doesFileExist(filePath)) {
            Timber.d("*** Couldn't read form from file because file not exist [ID: %s]", formId);
            return;
        }

        asyncSerializer.read(Form.class, new File(filePath), new AsyncSerializer.AsyncDeserializationCallback() {
            @Override
            public <T> void onReadXmlFinished(T type) {
                Timber.d("*** Read form from file finished [ID: %s]", formId);
                Form form = (Form) type;
                // A null deserialized form produces no callback.
                if (form != null) {
                    // If any action is a server action that waits for a response, the form is
                    // returned as read, skipping the pending-journal lock update applied below.
                    for(Action action: form.getActions()) {
                        if(action.getType() instanceof ServerActionType) {
                            if(((ServerActionType) action.getType()).isWaitForResponse()) {
                                callback.onFormReceived(form);
                                return;
                            }
                        }
                    }

                    pendingTransactionsJournal.updateLockedStatusOnPendingForm(form);
                    callback.onFormReceived(form);
                }
            }

            @Override
            public void onError(final Exception e) {
                Timber.d("*** Read form from file error: %s [ID: %s]", e.getMessage(), formId);
                // The unreadable file is deleted so later requests don't hit it again, then the
                // form is reloaded with the same callback so the caller still gets a result.
                FileUtils.deleteRecursive(new File(filePath));
                loadFormFromApi(formId, callback, locationInformation, false);
            }
        });
    }

    void loadFormFromApi(final String formId, final FormReceivedCallback callback, String locationInformation, boolean preload) {
        Timber.d("*** Called loadFormFromApi method [ID: %s]", formId);
        // Deduplication applies only when there is no callback, e.g. preloading; a call with a
        // callback always queues a new job even for an ID already queued or cached.
        if(callback == null && formWithIdAlreadyDownloadedOrInQueue(formId)) {
            Timber.d("*** Form already downloaded or in queue [ID: %s]", formId);
            return;
        }

        String formsFolderName = FileUtils.getFormsFolderName(account.getAccountId());
        String formFileName = formsFolderName + formId;

        // The forms folder is created only when caching is on and it is missing; otherwise this
        // just logs why not.
        if(cachingStrategy != CachingStrategy.NO_CACHING && !FileUtils.doesFileExist(formsFolderName)) {
            Timber.d("*** Created form folder [ID: %s]", formId);
            FileUtils.createFolder(formsFolderName);
        } else {
            Timber.d("*** Didn't create file because: 1) Cache strategy: %s, 2) File exist: %s. [ID: %s]",
                    cachingStrategy, FileUtils.doesFileExist(formsFolderName), formId);
        }

        LoadFormJob job = queueController.createLoadFormJob(account, formId, locationInformation);
        job.setPreload(preload);
        // Recorded before the job is added, so a later callback-less request for the same ID sees
        // it as queued.
        loadFormJobQueuedList.add(formId);
        job.setCallback(new LoadFormJob.FormLoadedCallback() {
            @Override
            public void formLoaded(final Form form) {
                Timber.d("*** Form loading finished [ID: %s], title: %s", form.getId(), form.getSheet().getTitle());
                // The ID leaves the queued list on every outcome, so a failed load doesn't block
                // later callback-less loads; after a cached success the file itself satisfies that
                // check.
                loadFormJobQueuedList.remove(formId);
                try {
                    // Only CACHING_AND_SYNC also fetches every resource the form references,
                    // tagged with the parent service's ID.
                    if (cachingStrategy == CachingStrategy.CACHING_AND_SYNC) {
                        ResourceManager.getInstance().loadAllResourcesReferencedInForm(account, form,
                                queueController.getParentEsqService().getServiceId());
                    }

                    // When written, the caller hears back from writeFormToFilePath after the write
                    // finishes or at once if the file already exists; otherwise the form is handed
                    // over directly.
                    if(cachingStrategy != CachingStrategy.NO_CACHING && form.shouldCache) {
                        writeFormToFilePath(form, formFileName, callback);
                    } else {
                        if(callback != null) {
                            callback.onFormReceived(form);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from loading resources or starting the write reach the caller as
                    // onError.
                    Timber.d("*** Form write to file path error %s [ID: %s]", e.getMessage(), formId);
                    if(callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }

            @Override
            public void urlFormLoaded(UrlForm form) {
                Timber.d("*** Form urlFormLoaded [ID: %s]", form.getId());
                loadFormJobQueuedList.remove(formId);
                if(callback != null) {
                    callback.onUrlFormReceived(form);
                }
            }

            @Override
            public void formError(String message) {
                Timber.d("*** Form load syntax error: %s, [ID: %s]", message, formId);
                loadFormJobQueuedList.remove(formId);
                if(callback != null) {
                    callback.onSyntaxError(message);
                }
            }

            @Override
            public void onError(String message) {
                Timber.d("*** Form load network error: %s, [ID: %s]", message, formId);
                loadFormJobQueuedList.remove(formId);
                if(callback != null) {
                    callback.onError(message);
                }
            }
        });
        queueController.addJob(job);
    }

    /**
     * True if a job for this ID is queued or its cache file exists.
     */
    private boolean formWithIdAlreadyDownloadedOrInQueue(String formId) {
        String formFilePath = FileUtils.getFormsFolderName(account.getAccountId()) + formId;

        Timber.d("*** Form [ID: %s] in load queue: %s", formId, loadFormJobQueuedList.contains(formId));
        Timber.d("*** Form [ID: %s] cache file exists: %s", formId, FileUtils.doesFileExist(formFilePath));
        return loadFormJobQueuedList.contains(formId) || FileUtils.doesFileExist(formFilePath);
    }

    /**
     * Returns true whenever the cache file exists, even if reading it throws or fails, so the
     * caller then skips ResourceManager.
     */
    private boolean isWantedResourceAForm(final ResourceReceivedCallback resourceReceivedCallback, String resourceId) {
        String resourceFilePath = FileUtils.getFormsFolderName(account.getAccountId()) + resourceId;
        if(FileUtils.doesFileExist(resourceFilePath)) {
            try {
                // Location information is null here; it is used only if a failed read triggers a
                // reload from the job queue.
                readFormFromFilePath(resourceId, resourceFilePath, new FormReceivedCallback() {
                    @Override
                    public void onFormReceived(Form form) {
                        resourceReceivedCallback.onFormReceived(form);
                    }

                    @Override
                    public void onUrlFormReceived(UrlForm form) {

                    }

                    @Override
                    public void onError(String errorMessage) {
                        resourceReceivedCallback.onError(errorMessage);
                    }

                    @Override
                    public void onSyntaxError(String errorMessage) {
                        resourceReceivedCallback.onError(errorMessage);
                    }
                }, null);
            } catch(Exception e) {
                //Do nothing.
            }
            return true;
        }

        return false;
    }
}
