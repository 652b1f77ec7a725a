package com.zenrivo.easysquare.data.forms;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * An external choice list (a resource of type Choice) for a choice field with a resourceId.
 */
@Root(name = "choices")
public class ChoicesCatalog {

    @ElementList(entry = "choice", inline = true, required = false)
    private ArrayList<Choice> choices;

    /**
     * Never null.
     */
    public List<Choice> getChoices() {
        if (choices == null) {
            choices = new ArrayList<>();
        }
        return choices;
    }
}
