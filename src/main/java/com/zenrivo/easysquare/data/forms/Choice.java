package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.data.BaseElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.core.Commit;

/**
 * One choice of a choice field, with nested sub-choices. A choice and its copies share the uuid,
 * and equality is by uuid, so a copied chain (a selection path) matches the choices of the tree.
 *
 * <choice id="c1" title="Good" [subtitle="…"] [selected="true"] [selectionIndex="0"] [selectedByDefault="true"]>
 *     <choice …/>
 * </choice>
 */
public class Choice extends BaseElement {

    @Attribute(name = "title", required = false)
    private String title;

    @Attribute(name = "subtitle", required = false)
    private String subtitle;

    @Attribute(name = "selected", required = false)
    private Boolean selected;

    @Attribute(name = "selectionIndex", required = false)
    private Integer selectionIndex;

    @Attribute(name = "selectedByDefault", required = false)
    private Boolean selectedByDefault;

    @Attribute(name = "filledOut", required = false)
    private Boolean filledOut;

    @ElementList(entry = "choice", inline = true, required = false)
    private List<Choice> subchoices;

    private transient Choice parent;

    public Choice() {
    }

    /**
     * Copies the attributes, the uuid and the sub-choices (as copies whose parent is the copy).
     */
    public Choice(Choice other) {
        this(other, true);
    }

    private Choice(Choice other, boolean withSubchoices) {
        super(other);
        uuid = other.uuid;
        title = other.title;
        subtitle = other.subtitle;
        selected = other.selected;
        selectionIndex = other.selectionIndex;
        selectedByDefault = other.selectedByDefault;
        filledOut = other.filledOut;
        if (withSubchoices && other.subchoices != null) {
            subchoices = new ArrayList<>();
            for (Choice subchoice : other.subchoices) {
                addSubchoice(new Choice(subchoice));
            }
        }
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    /**
     * Never null.
     */
    public List<Choice> getSubchoices() {
        if (subchoices == null) {
            subchoices = new ArrayList<>();
        }
        return subchoices;
    }

    private void addSubchoice(Choice choice) {
        choice.parent = this;
        getSubchoices().add(choice);
    }

    public Choice getParent() {
        return parent;
    }

    public boolean isLeafNode() {
        return getSubchoices().isEmpty();
    }

    public boolean isSelected() {
        return selected != null && selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public boolean isSelectedByDefault() {
        return selectedByDefault != null && selectedByDefault;
    }

    public Integer getSelectionIndex() {
        return selectionIndex;
    }

    public void setSelectionIndex(Integer selectionIndex) {
        this.selectionIndex = selectionIndex;
    }

    public boolean isFilledOut() {
        return filledOut != null && filledOut;
    }

    /**
     * The first sub-choice, followed down to a choice without sub-choices.
     */
    public Choice getFarthestDescendent() {
        Choice current = this;
        while (!current.isLeafNode()) {
            current = current.getSubchoices().get(0);
        }
        return current;
    }

    /**
     * Copies the path from the root choice down to this one: each copy holds only the next one of
     * the path. Returns the copy of the root.
     */
    public Choice makeCopyOfChainUpToRootChoice() {
        Choice copy = new Choice(this, false);
        Choice original = this;
        while (original.parent != null) {
            Choice parentCopy = new Choice(original.parent, false);
            parentCopy.addSubchoice(copy);
            copy = parentCopy;
            original = original.parent;
        }
        return copy;
    }

    /**
     * Merges selection paths into one tree: paths through the same choices share their copies.
     */
    public static List<Choice> mergedIdenticalChoices(List<Choice> paths) {
        List<Choice> merged = new ArrayList<>();
        for (Choice path : paths) {
            mergeInto(merged, path, null);
        }
        return merged;
    }

    private static void mergeInto(List<Choice> level, Choice path, Choice parent) {
        for (Choice existing : level) {
            if (existing.equals(path)) {
                for (Choice sub : path.getSubchoices()) {
                    mergeInto(existing.getSubchoices(), sub, existing);
                }
                return;
            }
        }
        Choice copy = new Choice(path);
        copy.parent = parent;
        level.add(copy);
    }

    @Override
    @Commit
    public void prepareData() {
        super.prepareData();
        for (Choice subchoice : getSubchoices()) {
            subchoice.parent = this;
        }
    }

    @Override
    public String getEditScriptIdentifier() {
        return "OPChoice";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(uuid, ((Choice) o).uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(uuid);
    }
}
