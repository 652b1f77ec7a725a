/*
 * Presenter of a check box row. It keeps the view in step with the field's checked state and
 * subtitle. A toggle flips the model, reports the change to the edit session as old and new value
 * strings, then refreshes the view.
 */
package com.zenrivo.easysquare.controller.checkboxfieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.forms.CheckBoxField;

public class CheckBoxFieldPresenter extends BaseFieldPresenter<CheckBoxFieldView> {

    private final CheckBoxField fieldModel;

    CheckBoxFieldPresenter(CheckBoxField fieldModel, String sessionId) {
        super(fieldModel, sessionId);
        this.fieldModel = fieldModel;
    }

    @Override
    public void attachView(CheckBoxFieldView view) {
        view.initView();
        // A title with line breaks is shown on several lines.
        view.isTextViewMultiLine(fieldModel.getTitle().contains("\n"));
        super.attachView(view);
        updateView();
    }

    @Override
    protected void updateView() {
        ifViewAttached(view -> {
            view.updateCheckedState(fieldModel.isChecked());
            view.updateSubtitleTextView(fieldModel.getSubtitle());
        });
        super.updateView();
    }

    void toggleSelectedState() {
        // The old value is read before setChecked so the edit change can record both sides, e.g.
        // an unchecked box gives "false" to "true".
        boolean checked = fieldModel.isChecked();
        fieldModel.setChecked(!checked);
        editSession.fieldValueEdited(fieldModel, EditChange.withChangeValue(String.valueOf(checked), String.valueOf(!checked)));
        // The view is refreshed after the edit is reported, so the shown state matches the model.
        updateView();
    }
}
