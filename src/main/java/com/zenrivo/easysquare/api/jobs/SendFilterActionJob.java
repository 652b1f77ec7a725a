package com.zenrivo.easysquare.api.jobs;

import com.zenrivo.easysquare.user.ESQAccount;

import org.json.JSONObject;

/**
 * Invokes a box list action on a form head (e.g. $BS_MARKQUICK) without a transaction. PARALLEL
 * and not persisted.
 */
public class SendFilterActionJob extends SendActionJob {

    public SendFilterActionJob(ESQAccount account, String command, String headId, String locationInformation) {
        super(account, command, headId, locationInformation);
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
