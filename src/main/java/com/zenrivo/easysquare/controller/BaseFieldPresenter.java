package com.zenrivo.easysquare.controller;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.zenrivo.easysquare.data.forms.FormElement;
import com.zenrivo.easysquare.editsession.EditSession;
import com.zenrivo.easysquare.editsession.EditSessionProvider;

/**
 * Presenter of a form field view: holds the field and the edit session it is edited in, and
 * pushes the state every field has (title, placeholder, tooltip, editable, required, visible,
 * invalid) to the view.
 */
public class BaseFieldPresenter<V extends BaseFieldView> extends MvpBasePresenter<V> {

    public final EditSession editSession;
    private final FormElement fieldModel;

    public BaseFieldPresenter(FormElement fieldModel, String sessionId) {
        this.fieldModel = fieldModel;
        this.editSession = EditSessionProvider.getInstance().getEditSession(sessionId);
    }

    /**
     * Editable is pushed before required (the required colours depend on it) and the title before
     * the visibility (some views show themselves only with a title).
     */
    protected void updateView() {
        ifViewAttached(view -> {
            view.updateTitleView(fieldModel.getTitle());
            view.initTitleURLView(fieldModel.getTitleUrl());
            view.updatePlaceholderView(fieldModel.getPlaceholder());
            view.updateTooltipView(fieldModel.getTooltip());
            view.updateEditableState(fieldModel.isEditable());
            view.updateRequiredState(fieldModel.isRequired());
            view.updateVisibilityState(fieldModel.isVisible());
            view.showInValidIcon(fieldModel.isShowInvalidIcon() && !fieldModel.isValid());
        });
    }
}
