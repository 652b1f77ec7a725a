package com.zenrivo.easysquare.api.jobs;

import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.data.Resource;
import com.zenrivo.easysquare.user.ESQAccount;

import org.json.JSONObject;

/**
 * Uploads a cached resource under its own id, as a box list query asks for. PARALLEL and not
 * persisted; without a transaction nothing else is updated.
 */
public class SimpleResourceSaveJob extends SaveResourceJob {

    public SimpleResourceSaveJob(ESQAccount account, Resource resource, APIConstants.ResourceType resourceType) {
        super(resource, null, resource.getId(), resourceType, account);
    }

    @Override
    public QueueJobType getQueueJobType() {
        return QueueJobType.PARALLEL;
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }
}
