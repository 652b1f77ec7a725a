package com.zenrivo.easysquare.data.editscript;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * An array of dictionaries, the value of a resource field in an edit script.
 */
public class EditArray implements Serializable {

    @ElementList(entry = "dict", inline = true, required = false)
    private ArrayList<EditDict> changes = new ArrayList<>();

    public List<EditDict> getChanges() {
        return changes;
    }
}
