/*
 * Presenter for a read-only note field. It pushes the note's text, icon and colour styling to its
 * view.
 */
package com.zenrivo.easysquare.controller.notefieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.data.forms.NoteField;

public class NoteFieldPresenter extends BaseFieldPresenter<NoteFieldView> {

    private final NoteField fieldModel;

    NoteFieldPresenter(NoteField fieldModel, String sessionId) {
        super(fieldModel, sessionId);
        this.fieldModel = fieldModel;
    }

    @Override
    public void attachView(NoteFieldView view) {
        // initView must run before super.attachView and updateView, because those update the
        // widgets it looks up.
        view.initView();
        super.attachView(view);
        updateView();
    }

    /**
     * The note's colours are set after the common state, so the title colour wins.
     */
    @Override
    protected void updateView() {
        super.updateView();
        ifViewAttached(view -> {
            // Gravity comes from getAlignment; size and colour are passed on as the model holds
            // them.
            view.updateNoteText(fieldModel.getText(), fieldModel.getAlignment(), fieldModel.getTextSize(), fieldModel.getTextColor());
            view.updateNoteIcon(fieldModel.getIcon(), fieldModel.getIconSize(), fieldModel.getIconColor(),
                    fieldModel.getIconRowForGridLayout(), fieldModel.getIconColumnForGridLayout());
            view.updateTitleColor(fieldModel.getTitleColor());
        });
    }
}
