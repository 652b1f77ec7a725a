package com.zenrivo.easysquare.api.jobs;

import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.user.ESQAccount;

import org.json.JSONObject;

/**
 * Uploads a cached form under its own id, as a box list query asks for. PARALLEL and not
 * persisted.
 */
public class SimpleFormSaveJob extends SaveFormJob {

    private final Form form;

    public SimpleFormSaveJob(ESQAccount account, Form form) {
        super(account);
        this.form = form;
    }

    @Override
    public QueueJobType getQueueJobType() {
        return QueueJobType.PARALLEL;
    }

    @Override
    Form formToSave() {
        return form;
    }

    @Override
    EasySquareCallBuilder callBuilder(Form form) {
        return new EasySquareCallBuilder().resourceId(form.getId());
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }
}
