package com.zenrivo.easysquare.data.editscript;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;

/**
 * A dictionary of an edit-script value, e.g. one resource of an image or attachment field.
 */
public class EditDict implements Serializable {

    @ElementList(entry = "entry", inline = true, required = false)
    private ArrayList<EditDictElement> editDictionary = new ArrayList<>();

    public EditDict() {
    }

    public EditDict(EditDictElement element) {
        editDictionary.add(element);
    }

    public ArrayList<EditDictElement> getEditDictionary() {
        return editDictionary;
    }
}
