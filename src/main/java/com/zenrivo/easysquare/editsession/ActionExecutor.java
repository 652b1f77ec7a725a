package com.zenrivo.easysquare.editsession;

import com.zenrivo.easysquare.data.actions.Action;

import java.util.List;

/**
 * Runs the actions of the open form (or of its box): menu items, quick-menu items and
 * oppc://action links.
 */
public interface ActionExecutor {

    /**
     * What the screen has to show after processAction.
     */
    enum ActionResponse {
        CONFIRMATION_DIALOG_REQUESTED,
        WAIT_FOR_SERVER_DIALOG_REQUESTED,
        SERVER_ACTION_PROCESSED,
        LOCAL_ACTION_PROCESSED
    }

    Action getActionWithIdHash(int idHash);

    ActionResponse processAction(Action action, boolean confirmed);

    void addActions(List<Action> actions);
}
