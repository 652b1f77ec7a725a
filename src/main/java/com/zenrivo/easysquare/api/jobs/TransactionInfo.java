package com.zenrivo.easysquare.api.jobs;

import com.google.gson.Gson;
import com.zenrivo.easysquare.data.actions.ServerActionType;
import com.zenrivo.easysquare.data.forms.Form;

import org.json.JSONObject;

/**
 * One queued transaction on a form: the form it started from (originalId, previousId), the id it
 * is saved under (newId), and the server action it carries. Kept as JSON in the pending
 * transactions journal and in the serial queue file.
 */
public class TransactionInfo {

    public String transactionId;
    public String sessionId;
    public String originalId;
    public String previousId;
    public String newId;
    public ServerActionType serverActionType;
    public boolean template;

    public TransactionInfo(String transactionId, String sessionId, Form form, String newId, ServerActionType serverActionType, boolean template) {
        this.transactionId = transactionId;
        this.sessionId = sessionId;
        this.originalId = form.getOriginalId();
        // the journal has already given the form its new id: the id it had before is the previous one
        this.previousId = form.getId().equals(newId) && form.getPreviousId() != null ? form.getPreviousId() : form.getId();
        this.newId = newId;
        this.serverActionType = serverActionType;
        this.template = template;
    }

    public TransactionInfo(JSONObject jsonObject) {
        TransactionInfo stored = new Gson().fromJson(jsonObject.toString(), TransactionInfo.class);
        transactionId = stored.transactionId;
        sessionId = stored.sessionId;
        originalId = stored.originalId;
        previousId = stored.previousId;
        newId = stored.newId;
        serverActionType = stored.serverActionType;
        template = stored.template;
    }

    public boolean isObsolete() {
        return false;
    }
}
