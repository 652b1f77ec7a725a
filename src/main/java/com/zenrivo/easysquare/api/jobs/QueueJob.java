/*
 * Defines the contract a QueueController uses to run, cancel, track and persist jobs. Each job
 * carries an account, a SERIAL or PARALLEL type, transaction ids, a stored-to-DB flag and its JSON
 * form.
 */
package com.zenrivo.easysquare.api.jobs;

import com.zenrivo.easysquare.api.EasysquareApi;
import com.zenrivo.easysquare.api.QueueController;
import com.zenrivo.easysquare.user.ESQAccount;

import org.json.JSONException;
import org.json.JSONObject;

public interface QueueJob {

    enum QueueJobType { SERIAL, PARALLEL };

    void execute(EasysquareApi api, String apiEndpoint);
    void finish();
    void cancel();

    void setQueueController(QueueController queueController);
    void setCurrentAccount(ESQAccount account);
    ESQAccount getCurrentAccount();

    boolean isExecuting();
    boolean isObsolete();

    String getTransactionOriginalId();
    String getTransactionId();
    void setIsStoredToDB();
    boolean isStoredToDB();
    QueueJobType getQueueJobType();

    /**
     * May return null for jobs that are not persisted, as LoadBoxlistJob does.
     */
    JSONObject toJSONObject() throws JSONException;

    void setErrorMessageHandler(ErrorMessageHandler errorMessageHandler);
}
