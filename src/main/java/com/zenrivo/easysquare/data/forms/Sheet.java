/*
 * Models a form sheet, read from XML by Simple XML, that holds an ordered list of sections plus
 * optional expressions for its subtitle and its two icons. After parsing, prepareData links each
 * section back to this sheet and prepares it in turn. Lookups by XML id, by ref name and for
 * invalid elements walk the sections in list order and return the first hit. Ref-name searches can
 * also climb to the parent. Expression-backed getters evaluate against expressionRuntime with the
 * element's uuid. setDirty and calculateAllExpressions pass down to every section, so the sheet
 * acts as the hub between its form and its sections.
 */
package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.nrx_value.SheetValue;
import com.zenrivo.easysquare.editsession.Expression;
import com.zenrivo.jni.nrexpressionlib.value.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.core.Commit;

public class Sheet extends Field{

    /**
     * Transient, so it is never read from XML; it is filled lazily by getParentForm or set
     * directly through setParentForm.
     */
    private transient Form  parentForm;

    @Attribute(name = "subtitle", required = false)
    private String          subtitle;

    @Attribute(name = "subtitle.expression", required = false)
    private Expression      subtitleExp;

    @Attribute(name = "scrollTo", required = false)
    private String          scrollTo;

    /**
     * Stays null when the XML has no section entries, until getSections creates an empty list.
     * Because it is a copy-on-write list, inserting or removing sections while another loop
     * iterates over them does not throw ConcurrentModificationException.
     */
    @ElementList(entry = "section", type = Section.class, inline = true, required = false)
    private CopyOnWriteArrayList<Section>  sections;

    @Attribute(name = "sectionStyle", required = false)
    private String          sectionStyle;

    @Attribute(name = "url", required = false)
    private String          url;

    @Attribute(name = "icon", required = false)
    private String          icon;

    @Attribute(name = "icon.expression", required = false)
    private Expression      iconExp;

    @Attribute(name = "iconfilledout", required = false)
    private String          iconfilledout;

    @Attribute(name = "iconfilledout.expression", required = false)
    private Expression      iconfilledoutExp;

    public Sheet() {
        super();
        type = "sh";
    }

    /**
     * The cast requires original to be a Sheet, otherwise a ClassCastException is thrown. Only the
     * attribute fields are assigned here, and the expression objects are shared by reference.
     * Sections are not assigned in this constructor.
     */
    public Sheet(BaseElement original) {
        super(original);

        type = "sh";
        Sheet other = (Sheet) original;
        subtitle = other.subtitle;
        subtitleExp = other.subtitleExp;
        scrollTo = other.scrollTo;
        sectionStyle = other.sectionStyle;
        url = other.url;
        icon = other.icon;
        iconExp = other.iconExp;
        iconfilledout = other.iconfilledout;
        iconfilledoutExp = other.iconfilledoutExp;
    }

    public String getSubtitle() {
        // The evaluated text overwrites subtitle, so each evaluation receives the previous result
        // as its fallback.
        if (subtitleExp != null)
            subtitle = subtitleExp.evaluateString(expressionRuntime, subtitle, getUuid());
        return subtitle == null ? "" : subtitle;
    }
    public boolean shouldScrollToBottom() {
        return scrollTo != null && scrollTo.equals("bottom");
    }
    public boolean isChat() {
        return sectionStyle != null && sectionStyle.equals("chat");
    }
    public String getUrl() {
        return url == null ? "" : url;
    }
    private String getIcon() {
        return icon == null ? "sap-icon://Promos/document-empty" : icon;
    }
    private String getIconFilledOut() {
        return iconfilledout == null ? "sap-icon://Promos/document-processed" : iconfilledout;
    }
    /**
     * Chooses the icon set by fill state. For example, if one section is filled out and
     * iconfilledoutExp exists, that expression is evaluated with the filled-out default as
     * fallback; otherwise the plain default or the configured icon is returned.
     */
    public String getComputedIcon() {

        if (isFilledOut()) {
            if (iconfilledoutExp != null)
                return iconfilledoutExp.evaluateString(expressionRuntime, getIconFilledOut(), getUuid());
            return getIconFilledOut();
        }
        else {
            if (iconExp != null)
                return iconExp.evaluateString(expressionRuntime, getIcon(), getUuid());
            return getIcon();
        }
    }

    @Override
    public boolean isFilledOut() {

        // Returns true as soon as any section reports being filled out; a sheet with no sections
        // counts as not filled out.
        for (Section section : getSections()) {
            if (section.isFilledOut()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Form getParentForm() {
        // Collects this sheet and each ancestor sheet whose parentForm is unset, stopping at the
        // first ancestor that has one. That form is then stored on every collected sheet, so later
        // calls on any of them return at once. This requires the parent-sheet chain to reach a
        // sheet that has a form.
        if (parentForm == null) {
                List<Sheet> allSheetsWithoutParentForm = new ArrayList<>();
                //self
                allSheetsWithoutParentForm.add(this);

                //go up the tree
                Sheet parent = getParentSheet();
                while (parent.parentForm == null) {
                    allSheetsWithoutParentForm.add(parent);
                    parent = parent.getParentSheet();
                }
                for (Sheet s : allSheetsWithoutParentForm) {
                    s.setParentForm(parent.getParentForm());
                }
        }
        return parentForm;
    }
    void setParentForm(Form form)
    {
        parentForm = form;
    }

    public List<Section> getSections() {
        if (sections == null)
            this.sections = new CopyOnWriteArrayList<Section>();
        return sections;
    }
    public Section getSectionAt(int index) {
        // An index outside 0..size-1 yields null instead of an exception.
        if (index >= 0 && index < getSections().size())
            return sections.get(index);
        return null;
    }
    public int getIndexOfSection(Section section) {

        return getSections().indexOf(section);
    }

    @Override
    public boolean hasExpression() {
        return subtitleExp != null || super.hasExpression();
    }

    @Override
    public Value getNrxValue() {
        return new SheetValue(this);
    }

    @Override
    public void setDirty() {
        super.setDirty();
        if (subtitleExp != null) {
            subtitleExp.setDirty(true);
        }
        if (iconExp != null) {
            iconExp.setDirty(true);
        }
        if (iconfilledoutExp != null) {
            iconfilledoutExp.setDirty(true);
        }
        for (Section section : getSections()) {
            section.setDirty();
        }
    }


    public void addSection(Section section) {
        getSections().add(section);
    }

    @Override
    public BaseElement findElementByXmlId(String targetId, boolean filterByDirtyState) {

        BaseElement match;

        // Depth-first search in section order; the first section that returns a match wins.
        for (Section section : getSections()) {
            match = section.findElementByXmlId(targetId, filterByDirtyState);

            if (match != null) {
                return match;
            }
        }

        return null;
    }

    @Override
    public FormElement findElementByRefName(
            String refName,
            FormElement comingFrom,
            boolean onlyDownwards
    ) {

        FormElement foundElement;

        // Checks itself first, then every section except the one the search came from, so the
        // search never descends back into a subtree that was already searched. Reads the field
        // directly, so a missing list is skipped without being created.
        if (refName.equals(getRefName()))
            return this;

        if (sections != null) {
            for (Section s : sections) {
                if (s == comingFrom)
                    continue;
                foundElement= s.findElementByRefName(refName, this, onlyDownwards);
                if (foundElement != null)
                    return foundElement;
            }
        }
        // Passes this sheet as comingFrom, so the parent skips it when searching its own children.
        // onlyDownwards stops the climb entirely.
        if (getParent() != null && getParent() != comingFrom && !onlyDownwards) {
            return getParent().findElementByRefName(refName, this, false);
        }
        return null;
    }

    @Override
    protected FormElement findInvalidElement()
    {
        // Returns the first invalid element in section order, or null when every section is valid.
        for (Section section : getSections()) {

            FormElement invalidSubElement = section.invalidElement();

            if (invalidSubElement != null) {
                return invalidSubElement;
            }
        }
        return null;
    }
    @Override
    public List<FormElement> findElementsByRefName(String refName, FormElement comingFrom, List<FormElement> elements, boolean onlyDownwards)
    {

        // Same traversal as findElementByRefName, but it keeps going after a hit and accumulates
        // every match into the list it was given.
        if (refName.equals(getRefName()))
            elements.add(this);

        if (sections != null) {
            for (Section s : sections) {
                if (s == comingFrom)
                    continue;
                elements = s.findElementsByRefName(refName, this, elements, onlyDownwards);
            }
        }
        if (getParent() != null && getParent() != comingFrom && !onlyDownwards ) {
            return getParent().findElementsByRefName(refName, this, elements, false);
        }
        return elements;
    }

    public void insertSubElementAtIndex(Section element, int index)
    {
        // index must lie within 0..size, otherwise the list throws IndexOutOfBoundsException.
        getSections().add(index, element);
    }
    public void removeSubElement(Section sectionToRemove)
    {
        // Removes the first section equal to the argument; does nothing if it is absent.
        getSections().remove(sectionToRemove);
    }

    @Override
    public void calculateAllExpressions() {

        // Refreshes the cached subtitle through getSubtitle; the icon expressions are evaluated
        // only when getComputedIcon is called.
        super.calculateAllExpressions();

        //calculate for this sheet
        getSubtitle();

        //propagate
        for (Section section : getSections()) {
            section.calculateAllExpressions();
        }
    }

    @Override @Commit
    public void prepareData() {
        super.prepareData();
        for (Section section : getSections()) {
            section.setParent(this);
            section.prepareData();
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.viewgroup_formelement_sheetfield;
    }
    @Override
    public String getEditScriptIdentifier() {
        return "OPSheet";
    }

    @Override
    public boolean isSupportedByEditScript()
    {
        return true;
    }
}
