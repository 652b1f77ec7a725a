package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.actions.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * A form document: an optional pass-through head, the client that last edited it, the form's
 * actions and its root sheet.
 *
 * <form xmlns:meta="…" id="F1" [originalId="F0"] [previousId="F0"] [userName="…"]>
 *     [<head …/>] [<client …/>] <action …/>* <sheet …>…</sheet>
 * </form>
 */
@Root(name = "form")
@NamespaceList({
        @Namespace(reference = APIConstants.DEFAULT_NAMESPACE_REFERENCE),
        @Namespace(prefix = APIConstants.META_NAMESPACE_PREFIX, reference = APIConstants.META_NAMESPACE_REFERENCE)
})
public class Form extends BaseElement {

    /**
     * Set by the loader from the answer's cache-control; not part of the XML.
     */
    public transient boolean shouldCache = true;

    @Attribute(name = "originalId", required = false)
    private String originalId;

    @Attribute(name = "previousId", required = false)
    private String previousId;

    @Attribute(name = "userName", required = false)
    private String userName;

    @Element(name = "head", required = false)
    private Head head;

    @Element(name = "client", required = false)
    private Client client;

    @ElementList(entry = "action", inline = true, required = false)
    private ArrayList<Action> actions;

    @Element(name = "sheet", required = false)
    private Sheet sheet;

    public Sheet getSheet() {
        return sheet;
    }

    /**
     * Never null.
     */
    public List<Action> getActions() {
        if (actions == null) {
            actions = new ArrayList<>();
        }
        return actions;
    }

    /**
     * The id the form had when it came from the server; its own id while it has not been re-saved.
     */
    public String getOriginalId() {
        return originalId == null ? xmlId : originalId;
    }

    public String getPreviousId() {
        return previousId;
    }

    /**
     * Gives the form a new id; the old one becomes the previous id. Setting the same id again only
     * updates the user name.
     */
    public void setId(String id, String username) {
        if (!Objects.equals(xmlId, id)) {
            if (originalId == null) {
                originalId = xmlId;
            }
            previousId = xmlId;
            xmlId = id;
        }
        userName = username;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    /**
     * Links the root sheet to this form, then the sheet links its sections and fields.
     */
    @Override
    @Commit
    public void prepareData() {
        super.prepareData();
        if (sheet != null) {
            sheet.setParentForm(this);
            sheet.prepareData();
        }
    }
}
