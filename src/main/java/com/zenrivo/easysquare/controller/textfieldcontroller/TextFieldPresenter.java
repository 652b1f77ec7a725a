/*
 * Presenter for a text field. On attach it sets up the input's keyboard type, multiline flag and
 * maximum length before the base attach. Each update pushes the model's text to the view.
 * textEdited writes changed text back to the model and reports the old and new value to the edit
 * session.
 */
package com.zenrivo.easysquare.controller.textfieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.forms.TextField;

public class TextFieldPresenter extends BaseFieldPresenter<TextFieldView> {

    private final TextField fieldModel;

    TextFieldPresenter(TextField fieldModel, String sessionId) {
        super(fieldModel, sessionId);
        this.fieldModel = fieldModel;
    }

    @Override
    public void attachView(TextFieldView view) {
        view.initView();
        view.initInput(fieldModel.getKeyboardType(), fieldModel.isMultiline(), fieldModel.getMaxLength());
        super.attachView(view);
        updateView();
    }

    @Override
    protected void updateView() {
        ifViewAttached(view -> view.updateText(fieldModel.getText()));
        super.updateView();
    }

    /**
     * The entered text, taken when the input loses the focus; a change is reported to the session.
     */
    void textEdited(String text) {
        String previousText = fieldModel.getText();
        // Equal text records nothing, so leaving the input without typing creates no change.
        // fieldModel.getText() is expected to be non-null here.
        if (!previousText.equals(text)) {
            fieldModel.setText(text);
            editSession.fieldValueEdited(fieldModel, EditChange.withChangeValue(previousText, fieldModel.getText()));
        }
        // The view is refreshed either way; it skips setting the text while the input still has
        // focus.
        updateView();
    }
}
