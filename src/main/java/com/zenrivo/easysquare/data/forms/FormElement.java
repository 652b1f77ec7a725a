/*
 * Base for every element of a form tree, holding the XML-declared display and validation
 * attributes and the transient links that place an element in its tree. Each expression-backed
 * getter evaluates its expression with the element's runtime and uuid, stores the result back into
 * the plain attribute and applies a default. The last evaluated value therefore persists and is
 * passed as the fallback the next time, and calculateAllExpressions drives all of these getters.
 * Validation, reference-name lookup and parent navigation walk the parent chain. duplicate builds
 * copies by reflection through each class's BaseElement constructor and recurses through sheets
 * and sections.
 */
package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.editscript.Edit;
import com.zenrivo.easysquare.data.editscript.EditChangeFieldContent;
import com.zenrivo.easysquare.data.nrx_value.FormElementValue;
import com.zenrivo.easysquare.editsession.Expression;
import com.zenrivo.easysquare.util.Utils;
import com.zenrivo.jni.nrexpressionlib.value.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Attribute;

import timber.log.Timber;

public abstract class FormElement extends BaseElement {
    /**
     * Shared by all elements: while it is set, elements with print visibility also count as
     * visible.
     */
    public static boolean isSummary = false;
    @Attribute(name = "uid", required = false)
    private String uid;

    @Attribute(name = "refname", required = false)
    private String refName;

    @Attribute(name = "title", required = false)
    protected String title;

    @Attribute(name = "tooltip", required = false)
    private String tooltip;

    @Attribute(name = "visibility", required = false)
    private Visibility visibility;

    @Attribute(name = "required", required = false)
    private Boolean required;

    @Attribute(name = "editable", required = false)
    private Boolean editable;

    @Attribute(name = "placeholder", required = false)
    private String placeholder;

    @Attribute(name = "topSeparator", required = false)
    protected Boolean topSeparator;

    @Attribute(name = "leftSeparator", required = false)
    protected Boolean leftSeparator;

    @Attribute(name = "titleURL", required = false)
    private String titleUrl;

    @Attribute(name = "considerFilledout", required = false)
    private String considerFilledout;

    @Attribute(name = "title.expression", required = false)
    private Expression titleExp;

    @Attribute(name = "tooltip.expression", required = false)
    private Expression tooltipExp;

    @Attribute(name = "placeholder.expression", required = false)
    private Expression placeholderExp;

    @Attribute(name = "required.expression", required = false)
    private Expression requiredExp;

    @Attribute(name = "valid.expression", required = false)
    private Expression validExp;

    @Attribute(name = "editable.expression", required = false)
    private Expression editableExp;

    @Attribute(name = "visibility.expression", required = false)
    private Expression visibilityExp;

    /**
     * Starts at -1, which is distinct from the 0 that resetCount sets; the increment and decrement
     * methods change it without bounds.
     */
    private transient int count = -1;

    /**
     * Cached by getParentForm after the first lookup through the parent sheet.
     */
    private transient Form parentForm;
    private transient int index;
    private transient FormElement parent;
    private transient boolean showInvalidIcon;

    /**
     * When true, isEditable returns false regardless of the editable attribute or its expression.
     */
    private transient boolean isLockedByField;

    private transient boolean hasError;

    public FormElement() {
        super();
    }

    /**
     * Used by the duplicate method and copy the actual values
     * of the original.
     *
     * @param prototype Copy the actual values from the prototype.
     */
    public FormElement(BaseElement prototype) {
        super(prototype);

        // The cast requires the prototype to be a FormElement. uid is not copied, so the copy
        // keeps the value it was constructed with.
        FormElement origin = (FormElement) prototype;

        refName = origin.refName;
        title = origin.title;
        tooltip = origin.tooltip;
        visibility = origin.visibility;
        required = origin.required;
        editable = origin.editable;
        placeholder = origin.placeholder;
        topSeparator = origin.topSeparator;
        leftSeparator = origin.leftSeparator;
        titleUrl = origin.titleUrl;
        considerFilledout = origin.considerFilledout;

        // Each expression is rebuilt from its source text as a new Expression, so evaluating a
        // copy or marking it dirty does not touch the original's Expression objects.
        titleExp = origin.titleExp != null ? new Expression(origin.titleExp.getExpressionSource()) : null;
        tooltipExp = origin.tooltipExp != null ? new Expression(origin.tooltipExp.getExpressionSource()) : null;
        placeholderExp = origin.placeholderExp != null ? new Expression(origin.placeholderExp.getExpressionSource()) : null;
        requiredExp = origin.requiredExp != null ? new Expression(origin.requiredExp.getExpressionSource()) : null;
        validExp = origin.validExp != null ? new Expression(origin.validExp.getExpressionSource()) : null;
        editableExp = origin.editableExp != null ? new Expression(origin.editableExp.getExpressionSource()) : null;
        visibilityExp = origin.visibilityExp != null ? new Expression(origin.visibilityExp.getExpressionSource()) : null;
    }

    public String getRefName() {
        return refName;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        if (titleExp != null) {
            // The evaluated title overwrites the attribute, and the current value is handed in as
            // the default for that evaluation.
            title = titleExp.evaluateString(expressionRuntime, title, getUuid());
        }
        return title == null ? "" : title;
    }

    public String getTooltip() {
        if (tooltipExp != null) {
            tooltip = tooltipExp.evaluateString(expressionRuntime, tooltip, getUuid());
        }
        return tooltip == null ? "" : tooltip;
    }

    public String getConsiderFilledOut() {
        return considerFilledout == null ? "always" : considerFilledout;
    }

    public enum Visibility {
        HIDDEN,
        SCREEN,
        PRINT,
        DEVELOPER,
        DEFAULT;

        /**
         * Compares against the lowercase names produced by toString, so "screen" gives SCREEN but
         * "SCREEN" does not match here. Unmatched text falls through to the boolean form.
         */
        public static Visibility fromString(String stringValue) {
            for (int i = 0, count = Visibility.values().length; i < count; i++) {
                if (Visibility.values()[i].toString().equals(stringValue)) {
                    return Visibility.values()[i];
                }
            }

            return visibilityFromBoolRepresentation(stringValue);
        }

        /**
         * Case-insensitive: "True" gives DEFAULT, "FALSE" gives HIDDEN, and any other text yields
         * null.
         */
        public static Visibility visibilityFromBoolRepresentation(String stringValue) {

            Visibility visibilityRepresentation = null;

            if (Utils.areBothStringsNotEmptyAndEqual("true", stringValue.toLowerCase())) {
                visibilityRepresentation = Visibility.DEFAULT;
            } else if (Utils.areBothStringsNotEmptyAndEqual("false", stringValue.toLowerCase())) {
                visibilityRepresentation = Visibility.HIDDEN;
            }

            return visibilityRepresentation;
        }

        @Override
        public String toString() {
            return super.toString().toLowerCase();
        }
    }

    public Visibility getVisibility() {
        if (visibilityExp != null) {
            String defaultValue = visibility == null ? null : visibility.toString();
            // The stored visibility, as lowercase text, is the fallback for the evaluation; a null
            // result leaves the stored value unchanged.
            String val = visibilityExp.evaluateString(this.expressionRuntime, defaultValue, getUuid());
            if (val != null) {
                // For a Section, an empty result is treated as hidden before parsing; other
                // elements parse the empty text as it is.
                if (val.isEmpty() && this instanceof Section) {
                    val = "hidden";
                }
                visibility = Visibility.fromString(val);
                // DEFAULT is stored as null so that the unset and default states are one value,
                // and the return statement maps null back to DEFAULT.
                if (visibility != null && visibility.equals(Visibility.DEFAULT)) {
                    visibility = null;
                }
            }
        }
        return visibility == null ? Visibility.DEFAULT : visibility;
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
    }

    /**
     * Visible for DEFAULT and SCREEN; PRINT counts only while isSummary is set; HIDDEN and
     * DEVELOPER are never visible.
     */
    public boolean isVisible() {
        Visibility visibility = getVisibility();
        if (visibility == null) {
            // show members with undefined visibility by default
            return true;
        } else if (visibility.equals(Visibility.DEFAULT) || visibility.equals(Visibility.SCREEN)) {
            return true;
        } else if (isSummary && visibility.equals(Visibility.PRINT)) {
            return true;
        }

        return false;
    }

    public boolean isEditable() {
        if (editableExp != null) {
            // The evaluated value overwrites the attribute. In the check below, null counts as
            // editable, and only an explicit false or the field lock disables editing.
            this.editable = editableExp.evaluateBoolean(this.expressionRuntime, this.editable, getUuid());
        }
        return !isLockedByField && (editable == null || editable);
    }

    public boolean isRequired() {
        if (requiredExp != null) {
            this.required = requiredExp.evaluateBoolean(this.expressionRuntime, this.required, getUuid());
        }
        // Unlike editable, a missing required value means not required.
        return required != null && required;
    }

    public boolean isValid() {
        return invalidElement() == null;
    }

    /**
     * Stub, overwritten in subclasses.
     */
    public boolean isFilledOut() {
        return false;
    }

    public String getTitleUrl() {
        return titleUrl == null ? "" : titleUrl;
    }

    public String getPlaceholder() {
        if (placeholderExp != null) {
            placeholder = placeholderExp.evaluateString(expressionRuntime, placeholder, getUuid());
        }
        // Read-only elements show no placeholder. isEditable also evaluates the editable
        // expression as a side effect.
        return placeholder == null || !isEditable() ? "" : placeholder;
    }

    public boolean hasTopSeparator() {
        // Separators are shown unless explicitly set to false.
        return topSeparator == null || topSeparator;
    }

    public boolean hasLeftSeparator() {
        return leftSeparator == null || leftSeparator;
    }

    public FormElement getParent() {
        return parent;
    }

    public void setParent(FormElement parent) {
        this.parent = parent;
    }

    public Form getParentForm() {
        if (parentForm == null) {
            // Needs the element to sit below a Sheet; the form is cached after the first lookup.
            parentForm = getParentSheet().getParentForm();
        }
        return parentForm;
    }

    /**
     * Starts at the direct parent, so a Sheet never finds itself, and it requires a Sheet ancestor
     * to exist.
     */
    public Sheet getParentSheet() {
        FormElement current = parent;
        while (!(current instanceof Sheet)) {
            current = current.getParent();
        }

        return (Sheet) current;
    }

    /**
     * Same walk as getParentSheet, stopping at the nearest Section ancestor, which must exist.
     */
    Section getParentSection() {
        FormElement current = parent;
        while (!(current instanceof Section)) {
            current = current.getParent();
        }

        return (Section) current;
    }

    public int getIndexInParent() {
        return index;
    }

    public void setIndexInParent(int index) {
        this.index = index;
    }

    public boolean hasExpression() {
        // Checks the same seven expressions that setDirty flags.
        Expression[] expressions = {titleExp, tooltipExp, placeholderExp, requiredExp, editableExp, visibilityExp, validExp};

        for (Expression expression : expressions) {
            if (expression != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Value getNrxValue() {
        return new FormElementValue<>(this);
    }

    public boolean isShowInvalidIcon() {
        return showInvalidIcon;
    }

    public void setShowInvalidIcon(boolean showInvalidIcon) {
        this.showInvalidIcon = showInvalidIcon;
    }

    public void setIsLockedByField(boolean isLockedByField) {
        this.isLockedByField = isLockedByField;
    }

    public void setDirty() {
        Expression[] expressions = {titleExp, tooltipExp, placeholderExp, requiredExp, editableExp, visibilityExp, validExp};

        for (Expression expression : expressions) {
            if (expression != null) {
                expression.setDirty(true);
            }
        }
    }

    /**
     * Precedence: a valid expression decides alone and is evaluated with true as its fallback.
     * Without one, a required element that is not filled out is invalid; otherwise a subclass may
     * report a nested invalid element through findInvalidElement. Any result is dropped when this
     * element is not visible or not editable. Example: a required, empty element whose editable is
     * false yields null.
     */
    FormElement invalidElement() {
        FormElement invalidElement;

        if (validExp != null) {
            invalidElement = validExp.evaluateBoolean(expressionRuntime, true, getUuid()) ? null : this;
        } else if (isRequired() && !isFilledOut()) {
            invalidElement = this;
        } else {
            invalidElement = findInvalidElement();
        }

        if (invalidElement == null) {
            return null;
        }
        return isVisible() && isEditable() ? invalidElement : null;

    }

    /**
     * Returns null here; container subclasses can override it to report an invalid descendant.
     */
    protected FormElement findInvalidElement() {
        return null;
    }

    public BaseElement findElementByXmlId(String xmlId, boolean filterByDirtyState) {

        // Objects.equals lets a null argument match a null xmlId; filterByDirtyState is ignored at
        // this level.
        if (Objects.equals(this.xmlId, xmlId)) {
            return this;
        }

        return null;
    }

    /**
     * With downward set, only this element is tested. Otherwise a miss climbs to the parent and
     * passes this element as sender. The parent is skipped when it is the sender, which keeps a
     * call that came from the parent from bouncing back up.
     */
    public FormElement findElementByRefName(String requestedRefName, FormElement sender, boolean downward) {
        if (requestedRefName.equals(getRefName())) {
            return this;
        }

        return parent != null && parent != sender && !downward ? parent.findElementByRefName(requestedRefName, this, false) : null;
    }

    /**
     * Same upward walk as findElementByRefName, but it collects every match into result, which
     * must be non-null, and returns that same list.
     */
    public List<FormElement> findElementsByRefName(String requestedRefName, FormElement sender, List<FormElement> result, boolean downward) {
        if (requestedRefName.equals(getRefName())) {
            result.add(this);
        }

        return parent != null && parent != sender && !downward ? parent.findElementsByRefName(requestedRefName, this, result, false) : result;
    }

    /**
     * Calls each getter only for its side effect of evaluating and storing expression results;
     * isValid comes last and re-reads visibility, editability and requirement through the same
     * getters.
     */
    public void calculateAllExpressions() {
        getTitle();
        getPlaceholder();
        isVisible();
        isEditable();
        isRequired();
        getTooltip();
        isValid();
    }

    protected FormElement duplicate() {
        return duplicate(this, getParent());
    }

    /**
     * Builds the copy through the class's public single-argument BaseElement constructor, so each
     * concrete subclass needs one. Any failure, including a non-Field result at the cast below, is
     * logged and rethrown as IllegalStateException.
     */
    protected FormElement duplicate(FormElement formElement, FormElement parent) {
        FormElement elem = null;

        try {
            elem = formElement.getClass().getConstructor(BaseElement.class).newInstance(formElement);
            elem.setParent(parent);

            if (formElement.getClass().getSuperclass() != null) {
                // getDeclaredFields lists only fields declared in the immediate superclass, so
                // copyContent is copied here only when that superclass declares it, as for a
                // direct subclass of Field.
                java.lang.reflect.Field[] superFields = formElement.getClass().getSuperclass().getDeclaredFields();
                for (java.lang.reflect.Field f : superFields) {
                    if (f.getName().equals(Field.COPY_CONTENT_PROPERTY_NAME)) {
                        f.setAccessible(true);
                        try {
                            f.set(elem, f.get(formElement));
                        } catch (IllegalAccessException e) {
                            Timber.e(e);
                        }
                    }
                }
            }

            // With copyContent set, the field values declared by the concrete class are copied
            // over; without it, an ImageField copy starts with an empty image list.
            if (((Field) elem).isCopyContent()) {
                copyFields(formElement, elem);
            } else if (elem instanceof ImageField) {
                // images must always be empty
                ((ImageField) elem).images = new ArrayList<>();
            }

            // copy choicelist if necessary
            if (formElement instanceof ChoiceField) {
                // Multiple-choice lists and their selection state are carried over only when
                // content copying is on.
                if (((ChoiceField) formElement).isMultipleChoice() && ((Field) elem).isCopyContent()) {
                    ((ChoiceField) elem).setAllChoiceList(((ChoiceField) formElement).getChoiceList());
                    ((ChoiceField) elem).setAllSelectedChoicesCache(((ChoiceField) formElement).getSelectedChoicesCache());
                    ((ChoiceField)elem).setAllSelectedChoicePaths(((ChoiceField)formElement).getSelectedChoicePaths());
                }
            }

            if (formElement instanceof Sheet) {
                for (Section section : ((Sheet) formElement).getSections()) {
                    // Filled-out sections are duplicated and then reset, which gives the copy and
                    // its contents fresh uuids; empty sections are duplicated without a reset.
                    if (section.isFilledOut()) {
                        Section newSectionCopy = (Section) duplicate(section, (Sheet) elem);
                        newSectionCopy.reset();
                        ((Sheet) elem).addSection(newSectionCopy);
                    } else {
                        ((Sheet) elem).addSection((Section) duplicate(section, (Sheet) elem));
                    }
                }
            }

            if (formElement instanceof Section) {
                for (Field field : ((Section) formElement).getSubElements()) {
                    // Nested sections flagged by isCopy are left out of the new section.
                    if (!(field instanceof Section) || !((Section) field).isCopy()) {
                        ((Section) elem).addSubElement((Field) duplicate(field, (Section) elem));
                    }
                }
            }

        } catch (Exception e) {
            Timber.e(e);
            throw new IllegalStateException("Error while trying to create a duplicate of " + formElement.getId());
        }

        return elem;
    }

    private void copyFields(FormElement origin, FormElement formElement) {
        // Covers only fields declared in the origin's own class, not inherited ones, and assigns
        // each value by reference.
        List<java.lang.reflect.Field> fields = new ArrayList<>(Arrays.asList(origin.getClass().getDeclaredFields()));

        for (java.lang.reflect.Field f : fields) {
            f.setAccessible(true);
            try {
                f.set(formElement, f.get(origin));

                // images must be copied separately
                if (origin instanceof ImageField) {
                    ((ImageField) formElement).images = new ArrayList<>();
                    for (Image image : ((ImageField) origin).images) {
                        ((ImageField) formElement).images.add(new Image(image));
                    }
                }
            } catch (IllegalAccessException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Gives this element a new uuid and recurses through sheet sections and section sub-elements,
     * so a whole subtree gets fresh identifiers.
     */
    public void reset() {
        uuid = Utils.createUUID();

        if (this instanceof Sheet) {
            for (Section section : ((Sheet) this).getSections()) {
                section.reset();
            }
        }

        if (this instanceof Section) {
            for (Field f : ((Section) this).getSubElements()) {
                f.reset();
            }
        }
    }

    public void inCrementCount() {
        count++;
    }

    public void decrementCount() {
        count--;
    }

    public int getCount() {
        return count;
    }

    public void resetCount() {
        count = 0;
    }

    public String getFieldIcon() {
        return "";
    }

    public void setValueFromEditScript(Edit edit, EditChangeFieldContent change) {
        // default does nothing
    }

    @Override
    public String toString() {
        return "FormElement{" +
                "xmlId='" + xmlId + '\'' +
                ", expressionRuntime=" + expressionRuntime +
                ", uuid='" + uuid + '\'' +
                ", title='" + title + '\'' +
                ", topSeparator=" + topSeparator +
                ", leftSeparator=" + leftSeparator +
                '}';
    }


}
