/*
 * Holds the open choice list's level and search filter, and applies selection changes to the
 * choice field. Every change goes through edit. edit records the serialized value before and after
 * the change in the edit session and refreshes choiceAdapter, so the screen and the edit script
 * stay in step.
 */
package com.zenrivo.easysquare.usecases.box.choice;

import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.forms.Choice;
import com.zenrivo.easysquare.data.forms.ChoiceField;
import com.zenrivo.easysquare.editsession.FormEditSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * State of a choice field's list while it is shown: the level shown (the field's choices or the
 * sub-choices of one choice), the search text, and the selection changes, each recorded in the
 * edit session.
 */
public class ChoiceViewModel {

    /**
     * Assigned by the owner after construction and may be null; edits then still apply, but
     * nothing is refreshed.
     */
    public ChoiceListAdapter choiceAdapter;
    private final ChoiceField choiceField;
    /**
     * Null means the field's top-level choices are shown; otherwise the sub-choices of this choice
     * are shown.
     */
    private final Choice parentChoice;
    private final FormEditSession editSession;
    private String searchText;

    public ChoiceViewModel(ChoiceField choiceField, Choice parentChoice, FormEditSession editSession) {
        this.choiceField = choiceField;
        this.parentChoice = parentChoice;
        this.editSession = editSession;
    }

    public ChoiceField getChoiceField() {
        return choiceField;
    }

    public boolean isMultipleChoiceField() {
        return choiceField.isMultipleChoice();
    }

    private List<Choice> getLevelChoices() {
        return parentChoice != null ? parentChoice.getSubchoices() : choiceField.getChoiceList();
    }

    /**
     * The choices of the level shown whose title or subtitle contains the search text.
     */
    public List<Choice> getCurrentChoiceList() {
        if (searchText == null || searchText.isEmpty()) {
            return getLevelChoices();
        }
        List<Choice> result = new ArrayList<>();
        for (Choice choice : getLevelChoices()) {
            // Title and subtitle are joined with a space and lowercased like the search text, with
            // null parts counted as empty. So "main st" matches the title "Main" with subtitle
            // "St. 5" across the join.
            String text = ((choice.getTitle() == null ? "" : choice.getTitle()) + " " + (choice.getSubtitle() == null ? "" : choice.getSubtitle())).toLowerCase(Locale.getDefault());
            if (text.contains(searchText)) {
                result.add(choice);
            }
        }
        return result;
    }

    public boolean showSearchIcon() {
        return !getLevelChoices().isEmpty();
    }

    public void searchChoices(String text) {
        // Trimming makes a text of only spaces act like no filter.
        searchText = text == null ? null : text.trim().toLowerCase(Locale.getDefault());
    }

    public void selectChoiceInModel(Choice choice) {
        edit(() -> choiceField.toggleChoice(choice));
    }

    /**
     * Selects (or deselects) every leaf choice of the list shown.
     */
    public void changeCurrentChoiceSelection(boolean select) {
        edit(() -> {
            for (Choice choice : getCurrentChoiceList()) {
                // Only leaves whose state differs from the wanted one are toggled, so each ends in
                // that state. For example, selecting when A is selected and B is not toggles only
                // B. Choices hidden by the search are left alone.
                if (choice.isLeafNode() && choiceField.isChoiceSelected(choice) != select) {
                    choiceField.toggleChoice(choice);
                }
            }
        });
    }

    public void deselectAllChoices() {
        edit(choiceField::deselectAllChoices);
    }

    private void edit(Runnable change) {
        // Read before the change so the recorded edit holds both the old and the new value.
        String previous = choiceField.serializedValueForEditScript();
        change.run();
        if (editSession != null) {
            editSession.fieldValueEdited(choiceField, EditChange.withChangeValue(previous, choiceField.serializedValueForEditScript()));
        }
        if (choiceAdapter != null) {
            choiceAdapter.notifyDataSetChanged();
        }
    }
}
