/*
 * Drives a choice form field by pushing the ChoiceField model into the view and turning taps into
 * model changes. Both kinds of change follow the same steps: read the serialized value, mutate the
 * model, report the old and new values to the edit session, then call updateView to redraw.
 * Whether a tap toggles a choice, asks for confirmation first or opens the full choice list
 * depends on the inline and multiple-choice flags of the model.
 */
package com.zenrivo.easysquare.controller.choicefieldcontroller.choicestandard;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.forms.Choice;
import com.zenrivo.easysquare.data.forms.ChoiceField;
import com.zenrivo.easysquare.usecases.box.FormActivity;
import com.zenrivo.easysquare.util.widget.IconTextView;

public class ChoiceFieldPresenter extends BaseFieldPresenter<ChoiceFieldView> {

    private ChoiceFieldView view;

    private ChoiceField fieldModel;

    ChoiceFieldPresenter(ChoiceField fieldModel, String sessionId) {
        super(fieldModel, sessionId);

        this.fieldModel = fieldModel;
    }

    @Override
    public void attachView(ChoiceFieldView view) {
        // initView runs before initFieldIcon and before the first updateView, so the child views
        // are looked up before anything is drawn into them.
        this.view = view;

        this.view.initView();

        // Inline fields get no field icon; for the others the icon opens the list when it is
        // editable and plays the locked animation otherwise.
        if (!this.fieldModel.isInlineStyle()) {
            this.view.initFieldIcon(
                    this.fieldModel.getFieldIcon(),
                    v -> {
                        view.removeFocusFromAllViews();

                        if (v instanceof IconTextView && ((IconTextView) v).isEditable()) {
                            showChoiceList();
                        } else {
                            showLockedAnimation();
                        }
                    }
            );
        }

        super.attachView(view);

        //Send model data to view
        updateView();
    }

    @Override
    public void updateView() {
        //Initialisierung/Update von View
        this.view.updateChoiceList(
                this.fieldModel.getChoiceList(),
                this.fieldModel.getSelectedChoices(),
                this.fieldModel.isMultipleChoice(),
                this.fieldModel.isInlineStyle(),
                this.fieldModel.getSpan(EasysquareApplication.getInstance().isTablet())
        );

        super.updateView();
    }

    void deselectAllTriggered() {
        // When the model asks for confirmation, the view's dialog calls deselectAllChoices on its
        // positive button.
        if (this.fieldModel.needsDeleteAllChoicesDeleteConfirmation()) {
            this.view.confirmAllDeletion();
        } else {
            deselectAllChoices();
        }
    }

    void deselectAllChoices() {
        // Read before the change so the edit session receives both the value before and the value
        // after.
        String previousFieldValue = this.fieldModel.serializedValueForEditScript();

        this.fieldModel.deselectAllChoices();

        this.editSession.fieldValueEdited(
                this.fieldModel,
                EditChange.withChangeValue(
                        previousFieldValue,
                        this.fieldModel.serializedValueForEditScript()
                )
        );

        updateView();
    }

    void choiceTriggered(Choice choice) {
        // Inline fields toggle at once, multiple-choice fields toggle optionally after a
        // confirmation, and single-choice fields open the choice list.
        if (this.fieldModel.isInlineStyle()) {
            onChoiceClicked(choice);
        } else if (this.fieldModel.isMultipleChoice()) {
            if (this.fieldModel.needsDeleteSingleChoiceConfirmation()) {
                this.view.confirmChoiceDeletion(choice);
            } else {
                onChoiceClicked(choice);
            }
        } else {
            showChoiceList();
        }
    }

    void onChoiceClicked(Choice choice) {
        // Returns without a change or an edit record when no model is bound.
        if (this.fieldModel == null) {
            return;
        }

        String previousFieldValue = this.fieldModel.serializedValueForEditScript();

        this.fieldModel.toggleChoice(choice);

        this.editSession.fieldValueEdited(
                this.fieldModel,
                EditChange.withChangeValue(
                        previousFieldValue,
                        this.fieldModel.serializedValueForEditScript()
                )
        );

        updateView();
    }

    void showChoiceList() {
        // The view's context must be a FormActivity. For external choices setCallback decides: if
        // it returns false the sub content opens at once, otherwise opening is left to the
        // callback passed in.
        if (this.fieldModel.hasExternalChoices()) {
            if (!this.fieldModel.setCallback(() -> ((FormActivity) this.view.getContext()).toSubContent(this.fieldModel.getUuid()))) {
                ((FormActivity) this.view.getContext()).toSubContent(this.fieldModel.getUuid());
            }
        } else {
            ((FormActivity) this.view.getContext()).toSubContent(this.fieldModel.getUuid());
        }
    }

    /**
     * The view must be an EsqFieldViewGroup, as the cast assumes.
     */
    public void showLockedAnimation() {
        ((EsqFieldViewGroup) this.view).showLockedAnimation();
    }
}
