package com.zenrivo.easysquare.editsession;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenrivo.easysquare.data.actions.Action;
import com.zenrivo.easysquare.usecases.common.DialogManager;
import com.zenrivo.easysquare.util.ESQLinkUtil;

/**
 * Opens the links of buttons and images: oppc://action?id=&lt;action id&gt; (or
 * oppc://action/&lt;action id&gt;) runs that action of the form, any other link opens the screen
 * ESQLinkUtil finds for it.
 */
public class UrlHandler {
    private final ActionExecutor actionExecutor;
    private final Context context;

    public UrlHandler(ActionExecutor actionExecutor, Context context) {
        this.actionExecutor = actionExecutor;
        this.context = context;
    }

    /**
     * @param confirmed      whether the user already confirmed the action of an action link
     * @param errorStringRes the message shown when the link cannot be opened
     * @return true if the link was handled
     */
    public boolean handleUrl(final String url, boolean confirmed, final int errorStringRes) {
        if (url.startsWith("oppc://action")) {
            Uri uri = Uri.parse(url);
            String actionId = uri.getQueryParameter("id") != null ? uri.getQueryParameter("id") : uri.getLastPathSegment();
            final Action action = actionExecutor == null || actionId == null ? null : actionExecutor.getActionWithIdHash(actionId.hashCode());
            if (action != null) {
                ActionExecutor.ActionResponse response = actionExecutor.processAction(action, confirmed);
                if (response == ActionExecutor.ActionResponse.CONFIRMATION_DIALOG_REQUESTED) {
                    DialogManager.showConfirmationDialog(context, action.getConfirmation(),
                            (dialog, which) -> handleUrl(url, true, errorStringRes), (dialog, which) -> dialog.dismiss());
                } else if (response == ActionExecutor.ActionResponse.WAIT_FOR_SERVER_DIALOG_REQUESTED) {
                    DialogManager.showWaitingForServerDialog(context);
                }
                return true;
            }
        } else {
            Intent intent = ESQLinkUtil.getNavigationIntent(url, null);
            if (intent != null) {
                context.startActivity(intent);
                return true;
            }
        }
        DialogManager.showBasicDialog(context, (dialog, which) -> dialog.dismiss(), errorStringRes);
        return false;
    }
}
