/*
 * Records one edit as one of three kinds, built through the static factories. A VALUE change
 * carries old and new values and no section, while COPY_SECTION and REMOVE_SECTION carry the
 * affected section and no content. Type and content are written to XML; the section is not.
 */
package com.zenrivo.easysquare.data.editscript;

import com.zenrivo.easysquare.data.forms.Section;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * One change reported to the edit session: a new field value, or a copied or removed section.
 */
public class EditChange implements Serializable {

    public enum ChangeType {
        VALUE,
        COPY_SECTION,
        REMOVE_SECTION
    }

    @Attribute(name = "type", required = false)
    private ChangeType type;

    @Element(name = "content", required = false)
    private EditChangeFieldContent content;

    /**
     * Transient and unannotated, so it is neither written to XML nor kept by Java serialization,
     * and it is null after deserialization.
     */
    private transient Section section;

    /**
     * No-argument constructor that creates an empty instance for XML reading to fill.
     */
    public EditChange() {
    }

    private EditChange(ChangeType type, EditChangeFieldContent content, Section section) {
        this.type = type;
        this.content = content;
        this.section = section;
    }

    public static EditChange withChangeValue(String oldValue, String newValue) {
        // Wraps each string, so a null argument still yields an EditValue whose string is null.
        return withChangeValue(new EditValue(oldValue), new EditValue(newValue));
    }

    public static EditChange withChangeValue(EditValue oldValue, EditValue newValue) {
        return new EditChange(ChangeType.VALUE, new EditChangeFieldContent(oldValue, newValue), null);
    }

    public static EditChange withCopySection(Section section) {
        return new EditChange(ChangeType.COPY_SECTION, null, section);
    }

    public static EditChange withRemoveSection(Section section) {
        return new EditChange(ChangeType.REMOVE_SECTION, null, section);
    }

    public ChangeType getType() {
        return type;
    }

    public EditChangeFieldContent getContent() {
        return content;
    }

    public Section getSection() {
        return section;
    }
}
