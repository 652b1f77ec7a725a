/*
 * Root model of the boxlist XML: an optional service title, sections of boxes and upload queries.
 * The lookup methods walk the sections and their boxes in document order and return the first
 * match. They rely on the never-null list getters of this class, BoxlistSection and Box.
 */
package com.zenrivo.easysquare.data.boxlist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Answer of the boxlist command: the service title, the sections with their boxes, and upload
 * requests (queries).
 */
@Root(name = "boxlist")
public class Boxlist implements Serializable {

    @Attribute(name = "serviceTitle", required = false)
    private String serviceTitle;

    @ElementList(entry = "section", inline = true, required = false)
    private ArrayList<BoxlistSection> sections;

    @ElementList(entry = "query", inline = true, required = false)
    private ArrayList<Query> queries;

    public String getServiceTitle() {
        return serviceTitle;
    }

    /**
     * Never null.
     */
    public List<BoxlistSection> getSections() {
        if (sections == null) {
            sections = new ArrayList<>();
        }
        return sections;
    }

    /**
     * Never null.
     */
    public ArrayList<Query> getQueries() {
        if (queries == null) {
            queries = new ArrayList<>();
        }
        return queries;
    }

    /**
     * Returns the first box in section order with this id, or null. A box without a boxid
     * attribute keeps "", so passing "" finds the first such box.
     */
    public Box getBoxWithId(String boxId) {
        for (BoxlistSection section : getSections()) {
            for (Box box : section.getBoxes()) {
                if (Objects.equals(box.getBoxid(), boxId)) {
                    return box;
                }
            }
        }
        return null;
    }

    public Box getBoxContainingFormWithId(String formId) {
        for (BoxlistSection section : getSections()) {
            for (Box box : section.getBoxes()) {
                if (box.contains(formId)) {
                    return box;
                }
            }
        }
        return null;
    }

    /**
     * Finds the box first and then scans it again for the head, so the head comes from the first
     * box containing that id.
     */
    public FormHead formHeadWithResourceId(String formId) {
        Box box = getBoxContainingFormWithId(formId);
        return box == null ? null : box.getFormHead(formId);
    }

    public boolean hasFilterFormWithId(String formId) {
        for (BoxlistSection section : getSections()) {
            for (Box box : section.getBoxes()) {
                // A box with no filter form has a null id, so passing null returns true as soon as
                // any box lacks one.
                if (Objects.equals(box.getFilterFormId(), formId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Boxlist boxlist = (Boxlist) o;
        return Objects.equals(serviceTitle, boxlist.serviceTitle) && getSections().equals(boxlist.getSections())
                && getQueries().equals(boxlist.getQueries());
    }

    @Override
    public int hashCode() {
        // Leaves out queries, which equals does compare, so equal box lists still hash alike.
        return Objects.hash(serviceTitle, getSections());
    }
}
