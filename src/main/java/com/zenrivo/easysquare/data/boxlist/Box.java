/*
 * Model of one box from the box list XML: display settings as optional attributes, plus lists of
 * actions, offered sort criteria and form heads. The list getters create and store an empty list
 * when the XML had none, so callers and equals never see a null list. addForm, getFormHead and
 * contains all work on that same stored forms list. Boolean attributes are reported false when
 * missing, while most other attributes come back as read and may be null.
 */
package com.zenrivo.easysquare.data.boxlist;

import com.zenrivo.easysquare.data.actions.Action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

/**
 * A box of a service: its settings, actions, offered sort criteria and form heads.
 */
public class Box implements Serializable {

    public enum BoxType {
        standard,
        template,
        readonly
    }

    public enum FormWidthType {
        LIMITED,
        FULL
    }

    public enum MapSetting {
        none,
        list,
        fullscreen
    }

    // a summary's empty box has no id; its menu items are grouped under ""
    @Attribute(name = "boxid", required = false)
    private String boxid = "";
    @Attribute(name = "title", required = false)
    private String title;
    @Attribute(name = "subtitle", required = false)
    private String subtitle;
    @Attribute(name = "type", required = false)
    private BoxType type;
    @Attribute(name = "viewType", required = false)
    private String viewType;
    @Attribute(name = "style", required = false)
    private String style;
    @Attribute(name = "quicktoggle", required = false)
    private String quicktoggle;
    @Attribute(name = "filterFormId", required = false)
    private String filterFormId;
    @Attribute(name = "filtered", required = false)
    private Boolean filtered;
    @Attribute(name = "sortGroup", required = false)
    private String sortGroup;
    @Attribute(name = "emptyBoxText", required = false)
    private String emptyBoxText;
    @Attribute(name = "emptyBoxIcon", required = false)
    private String emptyBoxIcon;
    @Attribute(name = "showMap", required = false)
    private Boolean showMap;
    @Attribute(name = "mapSetting", required = false)
    private MapSetting mapSetting;
    @Attribute(name = "formWidth", required = false)
    private FormWidthType formWidthType;

    @ElementList(entry = "action", inline = true, required = false)
    private ArrayList<Action> actions;

    @ElementList(name = "sortCriteria", entry = "criterion", required = false)
    private ArrayList<SortCriterion> availableSortCriteria;

    @ElementList(entry = "formhead", inline = true, required = false)
    private ArrayList<FormHead> forms;

    public String getBoxid() { return boxid; }
    public String getTitle() { return title; }
    public String getSubtitle() { return subtitle; }
    public BoxType getType() { return type; }
    public String getViewType() { return viewType; }

    /**
     * Never null.
     */
    public String getQuicktoggle() {
        // A missing attribute becomes "", so hasQuickFilter can test for emptiness instead of
        // null.
        return quicktoggle == null ? "" : quicktoggle;
    }

    public boolean hasQuickFilter() {
        return !getQuicktoggle().isEmpty();
    }

    public boolean isFiltered() { return filtered != null && filtered; }
    public String getFilterFormId() { return filterFormId; }
    public String getSortGroup() { return sortGroup; }
    public String getEmptyBoxText() { return emptyBoxText; }
    public String getEmptyBoxIcon() { return emptyBoxIcon; }

    /**
     * Each style check is an exact, case-sensitive string match; a missing style makes all five
     * checks false.
     */
    public boolean isStyle1() { return "style1".equals(style); }
    public boolean isStyle1Vc() { return "style1vc".equals(style); }
    public boolean isGenericStyle() { return "generic".equals(style); }
    public boolean isThreeColumnStyle() { return "threecolumn".equals(style); }
    public boolean isShortStyle() { return "short".equals(style); }

    /**
     * A missing showMap counts as false, while mapSetting is returned as read and may be null.
     */
    public boolean showMapFeature() { return showMap != null && showMap; }
    public MapSetting getMapSetting() { return mapSetting; }
    public FormWidthType getFormWidthType() { return formWidthType; }

    /**
     * Never null.
     */
    public List<Action> getActions() {
        // The list made on first call is stored, so additions through the returned list persist in
        // the box.
        if (actions == null) {
            actions = new ArrayList<>();
        }
        return actions;
    }

    /**
     * Never null.
     */
    public List<SortCriterion> getAvailableSortCriteria() {
        if (availableSortCriteria == null) {
            availableSortCriteria = new ArrayList<>();
        }
        return availableSortCriteria;
    }

    /**
     * Never null.
     */
    public ArrayList<FormHead> getForms() {
        if (forms == null) {
            forms = new ArrayList<>();
        }
        return forms;
    }

    public void addForm(FormHead formHead) {
        // Goes through getForms so the list exists before appending.
        getForms().add(formHead);
    }

    public FormHead getFormHead(String formId) {
        // Linear scan that returns the first head whose id matches, or null when none does.
        // Objects.equals lets a null formId match a head with a null id.
        for (FormHead formHead : getForms()) {
            if (Objects.equals(formHead.getId(), formId)) {
                return formHead;
            }
        }
        return null;
    }

    public boolean contains(String formId) {
        return getFormHead(formId) != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Box box = (Box) o;
        // List fields are compared through their getters, so a box whose XML lacked a list equals
        // one with an empty list. Calling equals may therefore create and store those empty lists.
        return Objects.equals(boxid, box.boxid) && Objects.equals(title, box.title) && Objects.equals(subtitle, box.subtitle)
                && type == box.type && Objects.equals(viewType, box.viewType) && Objects.equals(style, box.style)
                && Objects.equals(quicktoggle, box.quicktoggle) && Objects.equals(filterFormId, box.filterFormId)
                && Objects.equals(filtered, box.filtered) && Objects.equals(sortGroup, box.sortGroup)
                && Objects.equals(emptyBoxText, box.emptyBoxText) && Objects.equals(emptyBoxIcon, box.emptyBoxIcon)
                && Objects.equals(showMap, box.showMap) && mapSetting == box.mapSetting && formWidthType == box.formWidthType
                && getActions().equals(box.getActions()) && getAvailableSortCriteria().equals(box.getAvailableSortCriteria())
                && getForms().equals(box.getForms());
    }

    @Override
    public int hashCode() {
        // Hashes only five fields, all of which equals also compares, so equal boxes hash alike.
        return Objects.hash(boxid, title, type, style, getForms());
    }
}
