/*
 * Exposes a choice field to the expression library. performAccess returns the selection as a list
 * of wrapped choices for multiple-choice fields or as one wrapped choice otherwise, along with
 * emptiness flags. isSelected tests quoted match values against the title, id or subtitle of the
 * selected choices. In SINGLE mode one hit is enough, while ALL mode needs every value to be
 * found. Each match value is stripped of its first and last character before comparing.
 */
package com.zenrivo.easysquare.data.nrx_value;

import android.util.ArrayMap;

import com.zenrivo.easysquare.data.forms.Choice;
import com.zenrivo.easysquare.data.forms.ChoiceField;
import com.zenrivo.easysquare.util.AppConstants;
import com.zenrivo.jni.nrexpressionlib.value.BoolValue;
import com.zenrivo.jni.nrexpressionlib.value.ListValue;
import com.zenrivo.jni.nrexpressionlib.value.Value;

import java.util.ArrayList;

public class nrx_ChoiceField extends FormElementValue<ChoiceField> {

    public nrx_ChoiceField(ChoiceField choiceField)
    {
        super(choiceField);
    }

    @Override
    public Value performAccess(String s)
    {
        Value result;
        switch (s) {
            case "selection":
                // In single-choice mode an empty selection still yields an nrx_Choice wrapping
                // null, so expressions always receive a choice value.
                if (element.isMultipleChoice()) {
                    ArrayList<Value> choices = new ArrayList<>(element.getSelectedChoices().size());
                    for (Choice item : element.getSelectedChoices()) {
                        choices.add(new nrx_Choice(item));
                    }
                    result = new ListValue(choices);
                } else {
                    if (element.getSelectedChoices().isEmpty()) {
                        result = new nrx_Choice((Choice)null);
                    } else {
                        result = new nrx_Choice(element.getSelectedChoices().get(0));
                    }
                }
                break;

            case "empty":
                result = new BoolValue(element.getSelectedChoices().isEmpty());
                break;

            case "hasSelection":
                result = new BoolValue(!element.getSelectedChoices().isEmpty());
                break;

            default:
                result = super.performAccess(s);
        }
        return result;
    }

    public boolean isSelected(String matchMode, String searchBy, ArrayList<?> matchValues) {

        // A null searchBy or matchValues returns false. A matchMode or searchBy that equals none
        // of the known constants also ends with false, since no branch matches.
        if (searchBy == null || matchValues == null) { return false; }

        if (matchMode.equals(AppConstants.ChoiceFieldIsSelectAndIsSelectedAll.SINGLE.toString())) {

            for (Object matchV : matchValues) {

                // Each value is turned into text and its outer characters dropped. For example,
                // the text "\"A\"" becomes A before it is compared.
                String matchValue = removeDoubleQuotes(String.valueOf(matchV));

                for (Choice choice : element.getSelectedChoices()) {

                    if (searchBy.equals(AppConstants.ChoiceFieldIsSelectAndIsSelectedAll.TITLE.toString())) {
                        if (choice.getTitle().equals(matchValue)) {
                            return true;
                        }
                    }
                    if (searchBy.equals(AppConstants.ChoiceFieldIsSelectAndIsSelectedAll.ID.toString())) {
                        if (choice.getId() != null && choice.getId().equals(matchValue))
                            return true;
                    }
                    if (searchBy.equals(AppConstants.ChoiceFieldIsSelectAndIsSelectedAll.SUBTITLE.toString())) {
                        if (choice.getSubtitle().equals(matchValue)) {
                            return true;
                        }
                    }
                }
            }
        }

        if (matchMode.equals(AppConstants.ChoiceFieldIsSelectAndIsSelectedAll.ALL.toString())) {

            // Duplicate match values collapse into one key, so ALL mode checks each distinct value
            // once. An empty matchValues leaves the map empty, which makes the method return true.
            ArrayMap<String, Boolean> results = new ArrayMap<>(matchValues.size());
            // fill all with false
            for (Object input: matchValues) {
                String element = String.valueOf(input);
                // Strips the outer characters exactly as removeDoubleQuotes does, so these keys
                // equal the matchValue strings used below.
                results.put(element.toString().substring(1, element.toString().length() - 1),  false);
            }

            for (Object input: matchValues) {
                String matchValue = removeDoubleQuotes(String.valueOf(input));

                for (Choice choice : element.getSelectedChoices()) {

                    if (searchBy.equals(AppConstants.ChoiceFieldIsSelectAndIsSelectedAll.TITLE.toString())) {
                        if (choice.getTitle().equals(matchValue)) {
                            // replace changes only keys that already exist, and every matchValue
                            // was added as a key above.
                            results.replace(matchValue,  true);
                        }
                    }
                    if (searchBy.equals(AppConstants.ChoiceFieldIsSelectAndIsSelectedAll.ID.toString())) {
                        if (choice.getId() != null && choice.getId().equals(matchValue))
                            results.replace(matchValue, true);
                    }
                    if (searchBy.equals(AppConstants.ChoiceFieldIsSelectAndIsSelectedAll.SUBTITLE.toString())) {
                        if (choice.getSubtitle().equals(matchValue)) {
                            results.replace(matchValue, true);
                        }
                    }
                }
            }

            // check that results not contain false
            if (!results.containsValue(false)) {
                // Reached only when every distinct value matched at least one selected choice. For
                // example, values A and B with only A selected leave B false and return false.
                return true;
            }
        }
        // return false like default
        return false;
    }
    /**
     * Drops the first and last character whatever they are. Input shorter than two characters
     * throws StringIndexOutOfBoundsException.
     */
    private String removeDoubleQuotes(String input) {
        return input.toString().substring(1, input.toString().length() - 1);
    }



}
