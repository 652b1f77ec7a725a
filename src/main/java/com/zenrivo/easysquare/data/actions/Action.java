/*
 * XML model of an action read by Simple XML. Attributes and the optional confirmation are stored
 * as read, and the ElementUnion picks the ActionType subclass from the child element's name. The
 * @Commit hook runs after reading and copies the action's id into a server action. Getters turn a
 * missing style into DEFAULT and missing flags into false.
 */
package com.zenrivo.easysquare.data.actions;

import java.io.Serializable;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;

/**
 * An action of a form or box (menu item, quick-menu item or button target). The child element
 * names its kind: serveraction, closeform or summary.
 */
public class Action implements Serializable {

    public enum ActionStyleType {
        DEFAULT,
        DESTRUCTIVE
    }

    @Attribute(name = "id", required = false)
    private String id;

    @Attribute(name = "title", required = false)
    private String title;

    @Attribute(name = "icon", required = false)
    private String icon;

    @Attribute(name = "style", required = false)
    private ActionStyleType style;

    /**
     * Boxed so that a missing attribute stays null; the getters read null as false.
     */
    @Attribute(name = "includeInMenu", required = false)
    private Boolean includeInMenu;

    @Attribute(name = "includeInQuick", required = false)
    private Boolean includeInQuick;

    @Element(name = "confirmation", required = false)
    private Confirmation confirmation;

    /**
     * Whichever child element appears decides the class of type; with none of them present, type
     * stays null.
     */
    @ElementUnion({
            @Element(name = "serveraction", type = ServerActionType.class, required = false),
            @Element(name = "closeform", type = CloseFormActionType.class, required = false),
            @Element(name = "summary", type = SummaryActionType.class, required = false)
    })
    private ActionType type;

    /**
     * A server action is invoked by the id of its action.
     */
    @Commit
    private void commit() {
        // Runs once all fields are read, so id is already set; other action types take nothing
        // from it.
        if (type instanceof ServerActionType) ((ServerActionType) type).setActionId(id);
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getIcon() { return icon; }

    /**
     * DEFAULT when missing.
     */
    public ActionStyleType getStyle() {
        return style == null ? ActionStyleType.DEFAULT : style;
    }

    public boolean isIncludeInMenu() {
        return includeInMenu != null && includeInMenu;
    }

    public boolean getIncludeInQuick() {
        return includeInQuick != null && includeInQuick;
    }

    public Confirmation getConfirmation() {
        return confirmation;
    }

    public ActionType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Action action = (Action) o;
        // Every field is compared; style is an enum, so == is enough.
        return Objects.equals(id, action.id) && Objects.equals(title, action.title) && Objects.equals(icon, action.icon)
                && style == action.style && Objects.equals(includeInMenu, action.includeInMenu)
                && Objects.equals(includeInQuick, action.includeInQuick) && Objects.equals(confirmation, action.confirmation)
                && Objects.equals(type, action.type);
    }

    @Override
    public int hashCode() {
        // Only id and title are hashed, a subset of what equals compares, so equal actions still
        // get equal hashes; actions that differ only in other fields collide.
        return Objects.hash(id, title);
    }
}
