/*
 * Presenter for a section's chat-style header. After the view is attached, each update sends the
 * section's chat subtitle and alignment to the view, then lets the base presenter refresh the
 * title and the shared field state.
 */
package com.zenrivo.easysquare.controller.sectioncontroller;

import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.data.forms.Section;

public class ChatHeaderPresenter extends BaseFieldPresenter<ChatHeaderView> {

    private final Section fieldModel;

    ChatHeaderPresenter(Section fieldModel, String sessionId) {
        super(fieldModel, sessionId);
        this.fieldModel = fieldModel;
    }

    @Override
    public void attachView(ChatHeaderView view) {
        // The view is initialised before the base attach so that the updateView call right after
        // finds its widgets.
        view.initView();
        super.attachView(view);
        updateView();
    }

    /**
     * The subtitle comes first: the header shows itself only when title and subtitle have text.
     */
    @Override
    protected void updateView() {
        ifViewAttached(view -> view.updateSubTitleTextView(fieldModel.getChatSubtitle(), fieldModel.getAlignment()));
        super.updateView();
    }
}
