package com.zenrivo.easysquare.data.editscript;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The edits of one form element in an edit script: the element's kind (edit-script identifier,
 * e.g. OPNumberField), its path in the form (e.g. /0/2/1) and its changes in order.
 */
@Root(name = "edit")
public class Edit implements Serializable {

    @Attribute(name = "identifier", required = false)
    private String identifier;

    @Attribute(name = "path", required = false)
    private String path;

    @ElementList(entry = "change", inline = true, required = false)
    private ArrayList<EditChange> changes = new ArrayList<>();

    public Edit() {
    }

    public Edit(String identifier, String path) {
        this.identifier = identifier;
        this.path = path;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getPath() {
        return path;
    }

    public List<EditChange> getChanges() {
        return changes;
    }
}
