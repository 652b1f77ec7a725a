/*
 * Resolves resource ids to cached entries for images and PDFs, either straight from the resource
 * cache or by queuing a load job on the account's service and parking the caller's callback until
 * the data arrives. Callbacks are kept per id in a map guarded by its own lock, because jobs call
 * putToResourceCache from other threads. putToResourceCache takes every callback for the id in one
 * step, stores the data and answers them on the main thread. Whole forms are prefetched by walking
 * their sheets, and no callbacks are registered for that.
 */
package com.zenrivo.easysquare.cache;

import android.os.Handler;
import android.os.Looper;

import com.zenrivo.easysquare.ESQCallback;
import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.QueueController;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.forms.AttachedFile;
import com.zenrivo.easysquare.data.forms.AttachmentField;
import com.zenrivo.easysquare.data.forms.Field;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.data.forms.ImageField;
import com.zenrivo.easysquare.data.forms.Section;
import com.zenrivo.easysquare.data.forms.Sheet;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.util.EsqLocationManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Serves resources from the application's resource cache. A resource that is not cached is
 * loaded by a LoadResourceJob on the service's queue; the job hands the data to
 * putToResourceCache, which answers the callbacks waiting for that id (on the main thread).
 */
public class ResourceManager {

    /**
     * Created lazily; getInstance is synchronized so only one instance is ever made.
     */
    private static ResourceManager instance;
    /**
     * Holds an id only from the first queued load with a callback until the put that answers it.
     */
    private final Map<String, List<ESQCallback<ResourceCacheEntry>>> waiting = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public void getImageResourceForImage(ESQAccount account, String resourceId, String serviceId, ESQCallback<ResourceCacheEntry> callback) {
        getResource(account, resourceId, serviceId, APIConstants.ResourceType.IMAGE, callback);
    }

    public void getPdfResourceForPdfField(ESQAccount account, String resourceId, String serviceId, ESQCallback<ResourceCacheEntry> callback) {
        getResource(account, resourceId, serviceId, APIConstants.ResourceType.PDF, callback);
    }

    /**
     * Only what is cached already; nothing is loaded.
     */
    public void getResourceWithId(String resourceId, ESQCallback<ResourceCacheEntry> callback) {
        // Answers at once on the caller's thread, unlike loads that go through the queue.
        ResourceCacheEntry entry = EasysquareApplication.getResourceCache().get(resourceId);
        if (entry != null) {
            callback.onResponse(entry);
        } else {
            callback.onFailure("Resource " + resourceId + " is not cached");
        }
    }

    public void putToResourceCache(String resourceId, InputStream data, APIConstants.ResourceType type) {
        List<ESQCallback<ResourceCacheEntry>> callbacks;
        synchronized (waiting) {
            // Callbacks added after this removal go into a new list and are answered by the load
            // queued with them, not by this put.
            callbacks = waiting.remove(resourceId);
        }
        ResourceCacheEntry entry = null;
        String error = null;
        try {
            // If the cache returns null, for example when the new file is trimmed at once, the
            // callbacks get onFailure with a null message.
            entry = EasysquareApplication.getResourceCache().put(resourceId, data, type);
        } catch (Exception e) {
            Timber.e(e);
            error = e.getMessage();
        }
        if (callbacks != null) {
            final ResourceCacheEntry result = entry;
            final String message = error;
            // Every waiting callback gets the same entry or the same error in one main-thread
            // task, in the order they registered.
            mainHandler.post(() -> {
                for (ESQCallback<ResourceCacheEntry> callback : callbacks) {
                    if (result != null) {
                        callback.onResponse(result);
                    } else {
                        callback.onFailure(message);
                    }
                }
            });
        }
    }

    public void loadAllResourcesReferencedInForm(ESQAccount account, Form form, String serviceId) {
        if (form != null && form.getSheet() != null) {
            loadResourcesOfSheet(account, form.getSheet(), serviceId);
        }
    }

    /**
     * Recurses into nested sheets. Images that already hold content are skipped, and attachments
     * are prefetched only when they are images or PDFs.
     */
    private void loadResourcesOfSheet(ESQAccount account, Sheet sheet, String serviceId) {
        for (Section section : sheet.getSections()) {
            for (Field field : section.getSubElements()) {
                if (field instanceof Sheet) {
                    loadResourcesOfSheet(account, (Sheet) field, serviceId);
                } else if (field instanceof ImageField) {
                    for (Image image : ((ImageField) field).getImages()) {
                        if (image.getContent() == null && image.getResourceId() != null) {
                            getResource(account, image.getResourceId(), serviceId, APIConstants.ResourceType.IMAGE, null);
                        }
                    }
                } else if (field instanceof AttachmentField) {
                    for (AttachedFile file : ((AttachmentField) field).getFiles()) {
                        if (file.getResourceId() != null && (file.getResourceType() == APIConstants.ResourceType.IMAGE
                                || file.getResourceType() == APIConstants.ResourceType.PDF)) {
                            getResource(account, file.getResourceId(), serviceId, file.getResourceType(), null);
                        }
                    }
                }
            }
        }
    }

    private void getResource(ESQAccount account, String resourceId, String serviceId, APIConstants.ResourceType type,
                             ESQCallback<ResourceCacheEntry> callback) {
        // A cache hit answers the callback at once on the calling thread, and no job is queued.
        ResourceCacheEntry entry = EasysquareApplication.getResourceCache().get(resourceId);
        if (entry != null) {
            if (callback != null) {
                callback.onResponse(entry);
            }
            return;
        }
        EsqService service = account != null ? account.getService(serviceId) : null;
        // Without an account, a matching service or an id, nothing is queued and the failure is
        // reported at once.
        if (service == null || resourceId == null) {
            if (callback != null) {
                callback.onFailure("Resource " + resourceId + " cannot be loaded");
            }
            return;
        }
        // The callback is registered before the job is added, so the job cannot answer before the
        // callback is in the list. A second request for the same id adds its callback and also
        // queues its own job here.
        if (callback != null) {
            synchronized (waiting) {
                waiting.computeIfAbsent(resourceId, id -> new ArrayList<>()).add(callback);
            }
        }
        QueueController queueController = service.getQueueController();
        String location = EsqLocationManager.createLocationInformationForRequest(service, EasysquareApplication.getInstance());
        // Any type other than PDF goes through the image load job.
        queueController.addJob(type == APIConstants.ResourceType.PDF
                ? queueController.createLoadPdfResourceJob(account, resourceId, location)
                : queueController.createLoadImageResourceJob(account, resourceId, location));
    }
}
