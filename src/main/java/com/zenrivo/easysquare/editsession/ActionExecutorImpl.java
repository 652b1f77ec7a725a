package com.zenrivo.easysquare.editsession;

import android.app.Activity;
import android.content.Context;

import com.zenrivo.easysquare.data.actions.Action;
import com.zenrivo.easysquare.data.actions.CloseFormActionType;
import com.zenrivo.easysquare.data.actions.ServerActionType;
import com.zenrivo.easysquare.data.actions.SummaryActionType;
import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.data.forms.Sheet;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.user.ESQAccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Server actions send the form with the action through the form's service (only the action for a
 * read-only form), summary actions open the summary, close actions close the screen. A server
 * action is refused while the form is invalid; the invalid fields are then marked.
 */
public class ActionExecutorImpl implements ActionExecutor {
    private final FormEditSession session;
    private final Context context;
    private final List<Action> actions = new ArrayList<>();

    ActionExecutorImpl(FormEditSession session, Context context) {
        this.session = session;
        this.context = context;
    }

    @Override
    public void addActions(List<Action> newActions) {
        for (Action action : newActions) {
            if (!actions.contains(action)) {
                actions.add(action);
            }
        }
    }

    /**
     * The known action whose id has the hash; null if there is none or if it is a server action
     * and the form is not valid.
     */
    @Override
    public Action getActionWithIdHash(int idHash) {
        for (Action action : actions) {
            if (action.getId() != null && action.getId().hashCode() == idHash) {
                Sheet sheet = session.getParentForm().getSheet();
                if (action.getType() instanceof ServerActionType && sheet != null && !sheet.isValid()) {
                    session.setShowInValidIcon(true);
                    return null;
                }
                return action;
            }
        }
        return null;
    }

    @Override
    public ActionResponse processAction(Action action, boolean confirmed) {
        if (action.getConfirmation() != null && !confirmed) {
            return ActionResponse.CONFIRMATION_DIALOG_REQUESTED;
        }
        if (action.getType() instanceof ServerActionType) {
            ServerActionType type = (ServerActionType) action.getType();
            EsqService service = ESQAccountManager.getInstance().getService(session.getServiceId());
            session.notifySaveFormAction();
            FormHead formHead = session.getFormHead();
            if (formHead != null && FormHead.READONLY.equals(formHead.getType())) {
                service.sendActionWithoutForm(session, type);
            } else {
                service.sendFormWithAction(session, type.getSubmitMode(), type);
            }
            return type.isWaitForResponse() ? ActionResponse.WAIT_FOR_SERVER_DIALOG_REQUESTED : ActionResponse.SERVER_ACTION_PROCESSED;
        }
        if (action.getType() instanceof SummaryActionType) {
            context.startActivity(IntentUtils.getFormSummaryIntent(session.getParentForm().getId(), session.getServiceId(),
                    ((SummaryActionType) action.getType()).getConfigurationOption()));
        } else if (action.getType() instanceof CloseFormActionType && context instanceof Activity) {
            ((Activity) context).finish();
        }
        return ActionResponse.LOCAL_ACTION_PROCESSED;
    }
}
