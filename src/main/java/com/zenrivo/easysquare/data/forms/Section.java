/*
 * Represents a form container loaded from XML whose subElements list holds nested sections, sheets
 * and many field kinds. After loading, the @Commit hook prepareData sets each child's parent and
 * recurses, and most other operations (dirty marking, expression recalculation, validation, xmlId
 * and ref-name lookup) walk subElements in order and stop at the first hit where one is sought.
 * Subtitle and footer may be expression-driven, and evaluating them overwrites the stored text. A
 * section that is not a header takes its uuid from sectionHeaderUuid when that is set.
 * makeCopyForSectionAdding marks this section as a copy only while duplicate runs and then
 * restores the flag.
 */
package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.nrx_value.SectionValue;
import com.zenrivo.easysquare.editsession.Expression;
import com.zenrivo.jni.nrexpressionlib.value.Value;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.core.Commit;

/**
 * Sections contain Elements
 *
 * <section [copyable="false"] [isCopy="false"] [alignment="left"] [bottomSeparator="true"]
 *      xmlId="section.static" refName="mySection">Title</section>
 */
public class Section extends Field {
    @Attribute(name = "subtitle", required = false)
    private String subtitle;
    @Attribute(name = "subtitle.expression", required = false)
    private Expression subtitleExp;
    @Attribute(name = "footer", required = false)
    private String footer;
    @Attribute(name = "footer.expression", required = false)
    private Expression footerExp;
    @Attribute(name = "copyable", required = false)
    private Boolean copyable;
    @Attribute(name = "isCopy", required = false)
    private Boolean isCopy;
    @Attribute(name = "alignment", required = false)
    private Alignment alignment;
    @Attribute(name = "bottomSeparator", required = false)
    private Boolean bottomSeparator;
    @Attribute(name = "collapsible", required = false)
    private Boolean collapsible;
    @Attribute(name = "initCollapsed", required = false)
    private Boolean initCollapsed;
    /**
     * Each XML entry name maps to one Field subclass; the list stays null when the XML has no
     * children.
     */
    @ElementListUnion({
            @ElementList(entry = "section", type = Section.class, required = false, inline = true),
            @ElementList(entry = "sheet", type = Sheet.class, required = false, inline = true),
            @ElementList(entry = "textfield", type = TextField.class, required = false, inline = true),
            @ElementList(entry = "numberfield", type = NumberField.class, required = false, inline = true),
            @ElementList(entry = "datefield", type = DateField.class, required = false, inline = true),
            @ElementList(entry = "choicefield", type = ChoiceField.class, required = false, inline = true),
            @ElementList(entry = "checkboxfield", type = CheckBoxField.class, required = false, inline = true),
            @ElementList(entry = "imagefield", type = ImageField.class, required = false, inline = true),
            @ElementList(entry = "signaturefield", type = SignatureField.class, required = false, inline = true),
            @ElementList(entry = "galleryfield", type = GalleryField.class, required = false, inline = true),
            @ElementList(entry = "contactfield", type = ContactField.class, required = false, inline = true),
            @ElementList(entry = "audiofield", type = AudioField.class, required = false, inline = true),
            @ElementList(entry = "button", type = ButtonField.class, required = false, inline = true),
            @ElementList(entry = "notefield", type = NoteField.class, required = false, inline = true),
            @ElementList(entry = "pdffield", type = PDFField.class, required = false, inline = true),
            @ElementList(entry = "attachmentfield", type = AttachmentField.class, required = false, inline = true),
            @ElementList(entry = "separator", type = SeparatorField.class, required = false, inline = true),
            @ElementList(entry = "progressfield", type = ProgressField.class, required = false, inline = true),
    })
    private CopyOnWriteArrayList<Field> subElements;
    @Attribute(name = "style", required = false)
    private String style;
    /**
     * Neither field is bound to XML; both are set through setters after loading.
     */
    boolean isSectionHeader;
    String sectionHeaderUuid;

    public Section() {
        this.type = "s";
    }

    /**
     * Children are not copied: the copy gets a fresh empty list only when the prototype had one.
     * Style and the header flags are not carried over, and expressions are rebuilt from their
     * source.
     */
    public Section(BaseElement prototype) {
        super(prototype);
        Section copy = (Section) prototype;
        this.subtitle = copy.subtitle;
        this.subtitleExp = (copy.subtitleExp != null) ? new Expression(copy.subtitleExp.getExpressionSource()) : null;
        this.footer = copy.footer;
        this.footerExp = (copy.footerExp != null) ? new Expression(copy.footerExp.getExpressionSource()): null;
        this.copyable = copy.copyable;
        this.isCopy = copy.isCopy;
        this.alignment = copy.alignment;
        this.bottomSeparator = copy.bottomSeparator;
        this.type = "s";
        if( copy.subElements != null ) {
            this.subElements = new CopyOnWriteArrayList<>();
        }
        this.collapsible = copy.collapsible;
        this.initCollapsed = copy.initCollapsed;
    }

    public static Section withTitle(String title, String subtitle, String footer) {
        Section result = new Section();
        result.title = title;
        result.subtitle = subtitle;
        result.footer = footer;
        return result;
    }

    public String getSubtitle() {
        // The current subtitle is passed to the evaluation and the result replaces it.
        if (subtitleExp != null) {
            subtitle = subtitleExp.evaluateString(this.expressionRuntime, subtitle, this.getUuid());
        }
        return subtitle == null ? "" : subtitle;
    }

    /**
     * Evaluate footer expression
     *
     * @return content of footer.expression
     */
    public String getFooter() {
        if (footerExp != null) {
            // A header evaluates with its own uuid, any other section with sectionHeaderUuid,
            // which is passed even when null; getSubtitle instead falls back to the inherited uuid
            // in that case.
            footer = footerExp.evaluateString(this.expressionRuntime, footer, isSectionHeader ? getUuid() : sectionHeaderUuid);
        }
        return footer == null ? "" : footer;
    }

    /**
     * Gets the uuid.
     *
     * The uuid is a unique identifier for a field on a form.
     * The purpose of the uuid is to store as a reference to a field of a form.
     * In case of the section/sheet the uuid will be inherited from the section header.
     *
     * @return the uuid
     */
    @Override
    public String getUuid() {
        // A non-header with a header uuid reports that uuid; otherwise the inherited one is
        // returned.
        return !isSectionHeader && sectionHeaderUuid != null ?
                sectionHeaderUuid :
                super.getUuid();
    }

    public boolean isCopyable() {
        // Unset boolean attributes default to false here and in isCopy, while bottomSeparator
        // defaults to true.
        return copyable != null && copyable;
    }

    public boolean isCopy() { return isCopy != null && isCopy; }

    public Alignment getAlignment() {
        return alignment == null ? Alignment.left : alignment;
    }

    public boolean hasBottomSeparator() {
        return bottomSeparator == null || bottomSeparator;
    }

    /**
     * With no children a new empty list is returned each call and is not stored, so adding to it
     * is lost; addSubElement stores it.
     */
    public List<Field> getSubElements() { return subElements == null ? new CopyOnWriteArrayList<>() : subElements; }

    public Field getSubElementAt(int position){
        Field field = null;
        List<Field> elements = getSubElements();
        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < elements.size()) {
            field = elements.get(position);
        }
        return field;
    }

    public Boolean getCollapsible() { return collapsible != null ? collapsible : false; }

    public Boolean getInitCollapsed() {
        // Starts collapsed only when collapsible; e.g. collapsible false with initCollapsed true
        // gives false, and an unset initCollapsed follows collapsible.
        return initCollapsed == null ?
                getCollapsible() :
                initCollapsed && getCollapsible();
    }

    public String getStyle() {
        // Any style other than "border", including null, reads as "default".
        return style != null && style.equals("border") ? "border" : "default"; }

    public void setStyle(String style){ this.style = style; }

    public void setInitCollapsed(boolean initCollapsed) {
        this.initCollapsed = initCollapsed;
    }

    @Override
    public boolean isFilledOut(){
        // Children are checked in order: the first one that is filled out and marked "always"
        // makes the section filled, while the first one marked "notForSheet" ends the search with
        // false, even if later children are filled. Children with other values are skipped.
        for(Field field : getSubElements()){
            if(field.isFilledOut() && field.getConsiderFilledOut().equals("always")){
                return true;
            }
            // if this sub element is not supposed to be considered => done
            if(field.getConsiderFilledOut().equals("notForSheet")){
                return false;
            }
        }
        return false;
    }

    public boolean hasVisibleChild() {
        for (FormElement formElement : getSubElements()) {
            if (formElement.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasExpression() {
        return (subtitleExp != null || footerExp != null || super.hasExpression() );
    }

    @Override
    public Value getNrxValue() {
        return new SectionValue(this);
    }

    @Override
    public void setDirty() {
        // Cascades to both expressions and every child.
        super.setDirty();
        if( subtitleExp != null ) {
            subtitleExp.setDirty(true);
        }
        if( footerExp != null ) {
            footerExp.setDirty(true);
        }
        for (FormElement element : getSubElements()) {
            element.setDirty();
        }
    }

    public void addSubElement(Field field){
        // The cast holds because getSubElements returns a CopyOnWriteArrayList in both cases;
        // assigning it keeps the list created when subElements was null.
        subElements = (CopyOnWriteArrayList<Field>) getSubElements();
        subElements.add(field);
    }

    public Section makeCopyForSectionAdding(){
        // isCopy is true only for the duration of duplicate and then restored, so whatever
        // duplicate reads during the call sees this section as a copy; style is copied by hand
        // afterwards.
        Boolean tmpIsCopy = isCopy;
        isCopy = true;
        Section copy = (Section) duplicate(this, this.getParent());
        copy.style = this.style;
        isCopy = tmpIsCopy;
        return copy;
    }

    @Override
    protected FormElement findInvalidElement(){
        // check all subfields
        FormElement e;
        // Returns the first invalid element found among the children in list order, or null.
        for(FormElement fe: getSubElements()){
            e = fe.invalidElement();
            if(e != null) {
                return e;
            }
        }
        return null;
    }

    @Override
    public BaseElement findElementByXmlId(final String xmlIdToFind, final boolean filterByDirtyState) {
        // Only children are searched, not this section's own xmlId, and null is returned when
        // there are no children.
        if (subElements != null) {
            for (Field field : subElements) {
                BaseElement found = field.findElementByXmlId(xmlIdToFind, filterByDirtyState);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searches in all subelements for element
     * @param caller Element which initialized the search. Needed to avoid infinite loop
     */
    @Override
    public FormElement findElementByRefName(String searchRefName, FormElement caller, boolean onlyDownwards) {
        // Checks itself, then children except the caller, passing itself as caller so a child
        // section does not climb back up. Then, unless limited to downward search, it asks its
        // parent with itself as caller; e.g. a field asking its section skips itself, and the
        // parent then skips that section.
        if (searchRefName.equals(getRefName())) {
            return this;
        }
        if (subElements != null) {
            for (FormElement field : subElements) {
                // prevents endless-loop: do not search in caller element
                if (field != caller) {
                    FormElement result = field.findElementByRefName(searchRefName, this, onlyDownwards);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        // if there is a parent and the parent is not the caller and upward search is allowed
        if (getParent() != null && getParent() != caller && !onlyDownwards) {
            return getParent().findElementByRefName(searchRefName, this, false);
        }
        return null;
    }

    @Override
    public List<FormElement> findElementsByRefName(String searchRefName, FormElement caller, List<FormElement> results, boolean onlyDownwards) {
        // Same traversal as findElementByRefName but collects every match into results instead of
        // stopping at the first.
        if (searchRefName.equals(getRefName())) {
            results.add(this);
        }
        if (subElements != null) {
            for (FormElement field : subElements) {
                // prevents endless-loop: do not search in caller element
                if (field != caller) {
                    results = field.findElementsByRefName(searchRefName,this, results, onlyDownwards);
                }
            }
        }
        // if there is a parent and the parent is not the caller and upward search is allowed
        if (getParent() != null && getParent() != caller && !onlyDownwards) {
            return getParent().findElementsByRefName(searchRefName, this, results, false);
        }
        return results;
    }

    @Override
    public void calculateAllExpressions() {
        super.calculateAllExpressions();
        // The getters are called for their side effect of storing evaluated subtitle and footer.
        getSubtitle();
        getFooter();
        for(FormElement element : getSubElements()) {
            element.calculateAllExpressions();
        }
    }

    /**
     * Simple XML invokes this after deserializing; each child's parent is set before its own
     * prepareData runs, so the child can already reach its parent.
     */
    @Commit
    @Override
    public void prepareData() {
        super.prepareData();
        for (Field subElement : getSubElements()) {
            subElement.setParent(this);
            subElement.prepareData();
        }
    }

    public String getChatSubtitle() {
        String subtitle = getSubtitle();
        // With a title, a bullet separates title and subtitle: left alignment gives " • B" for
        // subtitle "B", other alignments "B • "; with an empty title the subtitle is returned
        // alone.
        return (!getTitle().isEmpty()) ? (getAlignment().equals(Alignment.left) ? " \u2022 " + subtitle : subtitle + " \u2022 ") : subtitle;
    }

    public boolean isSectionHeader() { return isSectionHeader; }

    public void setSectionHeader(boolean isSectionHeader) {
        this.isSectionHeader = isSectionHeader;
    }

    public void setSectionHeaderUuid(String sectionHeaderUuid) {
        this.sectionHeaderUuid = sectionHeaderUuid;
    }

    public boolean isSectionHeaderEmpty() {
        // Reads the raw attribute fields, not the getters, so expression-driven text and defaults
        // do not count.
        return title == null && subtitle == null && copyable ==null && collapsible == null;
    }

    @Override
    public String toString() {
        // Includes subElements, so each child's string form is printed recursively.
        return "Section{" +
                "xmlId='" + xmlId + '\'' +
                ", expressionRuntime=" + expressionRuntime +
                ", uuid='" + uuid + '\'' +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", topSeparator=" + topSeparator +
                ", leftSeparator=" + leftSeparator +
                ", subtitle='" + subtitle + '\'' +
                ", subtitleExp=" + subtitleExp +
                ", footer='" + footer + '\'' +
                ", footerExp=" + footerExp +
                ", copyable=" + copyable +
                ", isCopy=" + isCopy +
                ", alignment=" + alignment +
                ", bottomSeparator=" + bottomSeparator +
                ", collapsible=" + collapsible +
                ", initCollapsed=" + initCollapsed +
                ", subElements=" + subElements +
                ", isSectionHeader=" + isSectionHeader +
                ", sectionHeaderUuid='" + sectionHeaderUuid + '\'' +
                '}';
    }

    @Override
    public String getEditScriptIdentifier() {
        return "OPSection";
    }

    @Override
    public int getLayoutID() {
        return R.layout.viewgroup_formelement_section_footer;
    }

    @Override
    public boolean isSupportedByEditScript() {
        return true;
    }
}
