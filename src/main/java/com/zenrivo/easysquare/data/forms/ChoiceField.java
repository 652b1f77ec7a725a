package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.editscript.Edit;
import com.zenrivo.easysquare.data.editscript.EditChangeFieldContent;
import com.zenrivo.easysquare.data.nrx_value.nrx_ChoiceField;
import com.zenrivo.easysquare.util.AppConstants;
import com.zenrivo.jni.nrexpressionlib.value.Value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persist;

import timber.log.Timber;

/**
 * Selection is stored as selectedChoicePaths, which are chain copies up to the root. The leaf
 * choices in selectedChoicesCache are derived from them. Every change to the paths must null the
 * cache so it is rebuilt.
 */
public class ChoiceField extends Field {
    /**
     * The choice field has two fields for storing choice lists:
     *
     * <code>totalChoiceList</code>: the serialized copy of all choices, including selected and unselected, pre-populated and downloaded.
     *
     * <code>externalChoiceList</code>: the choice list used when
     * external choices are available.  This is empty if no external choices are available.
     *
     */

    @ElementList(entry="choice", inline=true, required=false)
    private List<Choice> totalChoiceList;

    private List<Choice> externalChoiceList = new ArrayList<Choice>();

    /**
     * The choice field has two fields for storing selected choices:
     * <code>selectedChoicePaths</code> and <code>selectedChoicesCache</code>.
     * The first stores the minimal necessary structure for rebuilding the choice tree
     * for selected choices after serialization.  The second is a cache of the actual
     * choices in the choice tree that are marked as selected.  These can be gotten by performing
     * a depth-first traversal of every selected choice.  It is synchronized with the
     * <code>selectedChoicePaths</code>; changes to selection should <b>NOT</b> be made
     * to it directly, but with one of the choice field's methods.
     *
     * So, caution, when we set <code>selectedChoicePaths</code> to something else
     * in <code>setValueFromEditScript</code>, <b>the selectedChoicesCache will be out of sync</b>!
     * So, clear it!!!
     */
    private transient List<Choice> defaultValue = new ArrayList<Choice>();

    private List<Choice> selectedChoicePaths = new ArrayList<Choice>();
    /**
     * null means the cache is rebuilt on the next getSelectedChoices call.
     */
    private transient List<Choice> selectedChoicesCache; //DO NOT MODIFY EXCEPT BY PROVIDED METHODS


    @Attribute(name="popover",required=false)
    private Boolean inPopover;

    @Attribute(name="multipleChoice",required=false)
    private Boolean multipleChoice;

    @Attribute(name="deleteAllChoicesConfirmation",required=false)
    private Boolean deleteAllChoicesConfirmation;

    @Attribute(name="deleteSingleChoiceConfirmation",required=false)
    private Boolean deleteSingleChoiceConfirmation;

    @Attribute(name="sourceName",required=false)
    private String sourceName;

    @Attribute(name="resourceId",required=false)
    private String resourceId;

    @Attribute(name="style",required=false)
    private String style;

    static enum ChoiceFieldStyle {
        normal,
        inline
    }

    // true if the choices come from a choice source, i.e. a resourceId is set
    private transient boolean hasExternalChoices;

    private transient ExternalChoiceListCallback callback;
    /**
     * Set by every selection change. finishSelectedChoiceList rewrites selection indexes only
     * while it is true.
     */
    private transient boolean selectionChanged;

    public interface ExternalChoiceListCallback {
        void externalChoiceListLoaded();
    }

    public  ChoiceField() {
        super();
        type = "cf";
    }

    public ChoiceField(BaseElement baseElement) {
        super(baseElement);
        ChoiceField choiceField = (ChoiceField) baseElement;

        inPopover = choiceField.inPopover;
        style = choiceField.style;
        multipleChoice = choiceField.multipleChoice;
        sourceName = choiceField.sourceName;
        resourceId = choiceField.resourceId;
        if (choiceField.totalChoiceList != null) {
            // A new list holding the same Choice objects.
            totalChoiceList = new ArrayList<Choice>(choiceField.totalChoiceList);
        }
        if (choiceField.externalChoiceList != null) {
            externalChoiceList = new ArrayList<Choice>(choiceField.externalChoiceList);
        }
        // The default list is shared with the source, not copied.
        defaultValue = choiceField.defaultValue;
        selectedChoicePaths = new ArrayList<Choice>();
        selectedChoicesCache = null;

        type = "cf";

        List<Choice> choices;
        // && binds tighter than ||. getParentSection is only reached when a parent exists. A
        // copied section starts from the defaults, not from the source's selection.
        if (choiceField.selectedChoicePaths == null || choiceField.getParent() != null && choiceField.getParentSection().isCopy()) {
            // no selection to copy, or the parent section is a copy: start from the default value
            choices = choiceField.defaultValue;
        } else {
            choices = choiceField.selectedChoicePaths;
        }
        if (choices != null) {
            for (Choice choice : choices) {
                selectedChoicePaths.add(choice.makeCopyOfChainUpToRootChoice());
            }
        }

        // clear if the source was cloned
        deleteSingleChoiceConfirmation = null;
        deleteAllChoicesConfirmation = null;
    }

    public boolean needsDeleteSingleChoiceConfirmation() {
        // null means a missing attribute, or cleared by the copy constructor. Both mean
        // confirmation is required.
        return deleteSingleChoiceConfirmation == null || deleteSingleChoiceConfirmation;
    }

    public boolean needsDeleteAllChoicesDeleteConfirmation() {
        return deleteAllChoicesConfirmation == null || deleteAllChoicesConfirmation;
    }

    public boolean isInlineStyle(){
        if(style == null){
            return false;
        }
        else{
            return style.equals(ChoiceFieldStyle.inline.toString());
        }
    }

    public boolean hasExternalChoices() {
        return hasExternalChoices;
    }

    public boolean isInPopover() {
        // A missing attribute means a popover. A missing multipleChoice means single choice.
        return inPopover == null || inPopover;
    }

    public boolean isMultipleChoice() {
        return multipleChoice != null && multipleChoice;
    }

    public String getResourceId() {
        return resourceId == null ? "" : resourceId;
    }

    public String getSourceName() {
        return sourceName == null ? "" : sourceName;
    }

    public boolean setCallback(ExternalChoiceListCallback callback) {
        // The callback is kept only while choices are not loaded. If they are already loaded, it
        // is dropped and false tells the caller not to wait.
        if (callback != null && totalChoiceList == null) {
            this.callback = callback;
            return true;
        } else {
            this.callback = null;
            return false;
        }
    }

    /**
     * Select the supplied choice.  If this is not a multiple choice
     * field, then any previous selections will be cleared.
     *
     * @param choice
     */
    void selectChoice(Choice choice) {
        // In single choice mode the old selection is cleared first, so at most one path remains.
        if (!isMultipleChoice()) {
            deselectAllChoices();
        }
        setChoiceSelected(choice, true);
    }

    public void setExternalChoiceList(ChoicesCatalog choicesCatalog) {
        // Both fields point to the same catalog list. The callback fires after both are set.
        totalChoiceList = choicesCatalog.getChoices();
        externalChoiceList = choicesCatalog.getChoices();
        defaultValue = findDefaultChoices();
        if (callback != null) {
            callback.externalChoiceListLoaded();
        }
    }

    public void toggleChoice(Choice choice) {
        if (isChoiceSelected(choice)) {
            setChoiceSelected(choice, false);
        }
        else {
            selectChoice(choice);
        }
    }

    /**
     * traverseChoices over the choice list and returns a list of all choices that have selectedByDefault set.
     * @return list of choices that have the selectedByDefault flag.
     */
    private List<Choice> findDefaultChoices() {
        final List<Choice> result = new ArrayList<Choice>();
        traverseChoices(totalChoiceList, new ChoiceVisitor() {
            @Override
            public void visit(Choice choice) {
                if (choice.isSelectedByDefault()) {
                    result.add(choice);
                }
            }
        });
        return result;
    }

    /**
     * Select or deselect the supplied choice. This will add the
     * selection to the <code>selectedChoicePaths</code> list and
     * keeps that in sync with <code>selectedChoicesCache</code>
     *
     * @param choice
     * @param selected
     */
    private void setChoiceSelected(Choice choice, boolean selected) {
        if (selected) {
            // A repeated selection is ignored, so each leaf appears once in the selection.
            if (isChoiceSelected(choice)) {
                return; // choice is already selected. no-op
            }
            Choice selectedChoice = choice.makeCopyOfChainUpToRootChoice();
        	selectedChoicePaths.add(selectedChoice);
            selectedChoicesCache = null;
            selectionChanged = true;
        }
        else {
            // The index comes from getSelectedChoices but is removed from selectedChoicePaths.
            // This works because the cache has one entry per path, in the same order.
            int selectionIndex = getIndexOfChoiceInSelection(choice);
            // Integer.MIN_VALUE, not -1, marks "not selected".
            if (selectionIndex == AppConstants.ELEMENT_NOT_FOUND) {
                return; // choice is not selected, so deselecting results in a no-op
            }
            selectedChoicePaths.remove(selectionIndex);
            selectedChoicesCache = null;
            selectionChanged = true;
        }
    }

    public void deselectAllChoices() {
        if (!selectedChoicePaths.isEmpty()) {
            selectedChoicePaths.clear();
            selectionChanged = true;
        }
        // The cache is always cleared. selectionChanged is set only if something was actually
        // deselected.
        selectedChoicesCache = null;
    }

    /**
     *
     * Set the list of choices for the form. This list (and not the selected choices
     * list) is what will be serialized to XML.
     * @see #getChoiceList()
     * @see #setAllSelectedChoicePaths(List)
     * @param allChoices
     */
    public void setAllChoiceList(List<Choice> allChoices) {
        // Each choice goes through the Choice copy constructor. A null list throws.
        totalChoiceList = new ArrayList<Choice>();
        for (Choice choice : allChoices) {
            totalChoiceList.add(new Choice(choice));
        }
    }

    public List<Choice> getChoiceList() {
        if (totalChoiceList == null) {
            // Before any choices are loaded this returns a fresh empty list, so additions to it
            // are lost.
            return new ArrayList<Choice>(0);
        }
        else if(externalChoiceList != null && !externalChoiceList.isEmpty()) {
            return externalChoiceList;
        }
        else {
            return totalChoiceList;
        }
    }

    public void setAllSelectedChoicesCache(List<Choice> allSelectedChoices) {
        selectedChoicesCache = new ArrayList<Choice>();
        for (Choice choice : allSelectedChoices) {
            selectedChoicesCache.add(new Choice(choice));
        }
    }

    public List<Choice> getSelectedChoicesCache() {
       return  selectedChoicesCache == null ? new ArrayList<Choice>(0) : selectedChoicesCache;
    }

    /**
     * Replaces the selected choice paths with copies of the supplied ones.
     * @see #getSelectedChoices()
     */
    public void setAllSelectedChoicePaths(List<Choice> allSelectedIndexPaths) {
        selectedChoicePaths = new ArrayList<Choice>();
        for (Choice choicePath : allSelectedIndexPaths) {
            selectedChoicePaths.add(new Choice(choicePath));
        }
    }

    public List<Choice> getSelectedChoicePaths() {
       return  selectedChoicePaths == null ? new ArrayList<Choice>(0) : selectedChoicePaths;
    }

    /**
     * Returns the list of choices that are currently selected. {@link ChoiceField#getSelectedChoicePaths()}
     * @return
     */
    public List<Choice> getSelectedChoices() {
    	// Built lazily: one farthest descendant per selected path, in path order.
    	if (selectedChoicesCache == null) {
            selectedChoicesCache = new ArrayList<Choice>();
            if (!selectedChoicePaths.isEmpty()) {
                for (Choice tmp : selectedChoicePaths) {
                    selectedChoicesCache.add(tmp.getFarthestDescendent());
                }
            }
    	}
        return selectedChoicesCache;
    }

    /**
     * Answers whether the specified choice is currently selected.
     *
     * @param choice
     * @return
     */
    public boolean isChoiceSelected(Choice choice) {
        return getIndexOfChoiceInSelection(choice) != AppConstants.ELEMENT_NOT_FOUND;
    }

    /**
     * Returns the index of the specified choice in the list of
     * selected choices.  If the choice is not selected, then returns
     * Integer.MIN_VALUE.
     *
     * @param choice
     * @return
     */
    int getIndexOfChoiceInSelection(Choice choice) {
        int index = 0;
        // Compares with equals against the leaf choices. This may rebuild the cache.
        for (Choice item : getSelectedChoices()) {
            if (item.equals(choice)) {
                // we reached the target choice
                return index;
            }
            index++;
        }

        return AppConstants.ELEMENT_NOT_FOUND;
    }

    /**
     * Return the index path stringified (like unix) for this choice.
     * for use in serializing the choice tree
     *
     * @param choice
     * @return
     */
    private String getIndexPathStringForChoice(Choice choice) {
        // The path is built root-first by prepending while walking up the parents. A leaf at index
        // 1 under the root choice at index 2 gives "/2/1". It is null if any ancestor is not found
        // at its level.
        List<Choice> pathToChoiceBottomUp = new ArrayList<Choice>();
        Choice node = choice;
        while (node != null) {
            pathToChoiceBottomUp.add(0, node);
            node = node.getParent();
        }
        int pathLen = pathToChoiceBottomUp.size();

        List<Choice> currentLevel = getChoiceList();
        StringBuilder indexPathBuilder = new StringBuilder();
        for (int level = 0; level < pathLen; level++) {
            Choice ancestor = pathToChoiceBottomUp.get(level);
            int ii = 0;
            int foundIndex = -1;
            for (Choice c : currentLevel) {
                if (Objects.equals(c, ancestor)) {
                    currentLevel = c.getSubchoices();
                    foundIndex = ii;
                    break;
                }
                ii++;
            }
            if (foundIndex != -1) {
                indexPathBuilder.append("/");
                indexPathBuilder.append(foundIndex);
            } else {
                return null;
            }
        }
        return indexPathBuilder.toString();
    }

    /**
     * Find the choice in the choice list corresponding to the index path string.
     *
     * @param indexPathString
     * @return
     */
    private Choice choiceForIndexPathString(String indexPathString) {
        if (getChoiceList().isEmpty()) {
            return null;
        }
        // A path without a leading "/" throws instead of returning null. "/" alone yields no
        // token, so the result stays null and is logged.
        if (!indexPathString.startsWith("/")) {
            throw new IllegalStateException("bad substring in indexPathString " + indexPathString);
        } else {
            Choice currentChoice = null;
            StringTokenizer indexArray = new StringTokenizer(indexPathString, "/", false);
            List<Choice> currentChoiceList = getChoiceList();
            while (indexArray.hasMoreElements()) {
                String index = indexArray.nextToken();
                try {
                    currentChoice = currentChoiceList.get(Integer.parseInt(index));
                    currentChoiceList = currentChoice.getSubchoices();
                } catch (NumberFormatException | IndexOutOfBoundsException numberFormatException) {
                    Timber.e(numberFormatException, "cannot resolve choice from edit script %s", indexPathString);
                    return null;
                }
            }
            if (currentChoice == null) {
                Timber.e("cannot resolve choice from edit script: %s", indexPathString);
            }
            return currentChoice;
        }
    }

    private interface ChoiceVisitor {
        void visit(Choice choice);
    }

    // depth-first visit of the choices and all their subchoices
    private void traverseChoices(List<Choice> choices, ChoiceVisitor choiceVisitor) {
        // Parents are visited before their subchoices. A null subchoice list would throw.
        for (Choice choice: choices) {
            choiceVisitor.visit(choice);
            traverseChoices(choice.getSubchoices(), choiceVisitor);
        }
    }

    @Override
    public boolean isFilledOut() {
        for (Choice choice: getSelectedChoices()) {
            if (choice.isFilledOut()
                    || selectedChoicePaths != null && selectedChoicePaths.contains(choice.makeCopyOfChainUpToRootChoice()) && !choice.isSelectedByDefault()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSupportedByEditScript() {return true;}

    @Override
    @Commit
    public void prepareData() {
        // Runs after deserialization. It rebuilds selectedChoicePaths from the selected flags in
        // the tree and collects the defaults.
        super.prepareData();

        // downloaded choice source is indicated by having a resourceId
        hasExternalChoices = resourceId != null && resourceId.length() > 0;

        traverseChoices(getChoiceList(), new ChoiceVisitor() {
            @Override
            public void visit(Choice choice) {
                if (choice.isSelected()) {
                    Choice selectedChoice = choice.makeCopyOfChainUpToRootChoice();
                    boolean choiceAlreadySelected = false;

                    // a single choice field keeps only the first selection
                    if (!isMultipleChoice() && !selectedChoicePaths.isEmpty()) {
                        choiceAlreadySelected = true;
                    }

                    for (Choice tmp : selectedChoicePaths) {
                        // Duplicates are detected by the uuid of the chain copy.
                        if (tmp.getUuid().equals(selectedChoice.getUuid())) {
                            choiceAlreadySelected = true;
                        }
                    }
                    if (!choiceAlreadySelected) {
                        selectedChoicePaths.add(selectedChoice);
                    }

                    // clear the cache since it is now out of sync with the selectedChoicePaths added above
                    selectedChoicesCache = null;
                }
                if (choice.isSelectedByDefault() && !defaultValue.contains(choice)) {
                    defaultValue.add(choice);
                }
            }
        });

        // After deserialization, sort selected choices by their selection index
        Collections.sort(selectedChoicePaths, new Comparator<Choice>() {
            @Override
            public int compare(Choice choice1, Choice choice2) {
                // A null selection index sorts as 0, ahead of positive indexes. The sort is
                // stable, so ties keep traversal order.
                return 	Integer.valueOf(choice1.getSelectionIndex() == null ? 0 : choice1.getSelectionIndex()).compareTo( choice2.getSelectionIndex() == null ? 0 : choice2.getSelectionIndex());
            }
        });
    }

    /*
     * Before serialization, writes the current selection and selection indexes
     * back into the choice tree.
     */
    @Persist
    public void finishSelectedChoiceList() {
        // Runs before serialization. With no choice list there is nothing to write back.
        if(totalChoiceList == null)
            return;

        if (hasExternalChoices) {
            // With external choices, the tree that is written is rebuilt from the selected paths
            // only.
            totalChoiceList = Choice.mergedIdenticalChoices(selectedChoicePaths);
        }

        traverseChoices(totalChoiceList, new ChoiceVisitor() {
            @Override
            public void visit(Choice choice) {
                boolean isChoiceSelected = isChoiceSelected(choice);
                // The selected flag is written as true or null, never false.
                Boolean isSelected = isChoiceSelected ? Boolean.valueOf(true) : null;
                choice.setSelected( isSelected);

                int indexOfChoiceInSelection = getIndexOfChoiceInSelection(choice);

                // Indexes are touched only if the selection changed since loading. Selected
                // choices get their position in the selection, and unselected ones lose their
                // index.
                if(choice.isSelected() && indexOfChoiceInSelection != AppConstants.ELEMENT_NOT_FOUND && selectionChanged) {
                    choice.setSelectionIndex(getIndexOfChoiceInSelection( choice ));
                }
                else if(indexOfChoiceInSelection == AppConstants.ELEMENT_NOT_FOUND && selectionChanged) {
                    choice.setSelectionIndex(null);
                }
            }
        });
    }

    @Override
    public Value getNrxValue() {
        return new nrx_ChoiceField(this);
    }

    @Override
    public void reset() {
        super.reset();
        deselectAllChoices();
        // After reset the paths hold a chain copy of each default choice, and the cache is rebuilt from them.
        for (Choice defaultChoice : defaultValue) {
            selectedChoicePaths.add(defaultChoice.makeCopyOfChainUpToRootChoice());
            selectionChanged = true;
        }
        selectedChoicesCache = null;
    }


    /**
     * Index paths joined by ":", e.g. "/0:/2/1". A choice not found in the current list is logged
     * and skipped. No selection gives "".
     */
    public String serializedValueForEditScript() {
        boolean firstChoice = true;
        StringBuilder selectionIndexPaths = new StringBuilder();
        for (Choice tmp: getSelectedChoices() ) {
            String indexPathString = getIndexPathStringForChoice(tmp);
            if (indexPathString != null) {
                if (!firstChoice) {
                    selectionIndexPaths.append(":");
                } else {
                    firstChoice = false;
                }
                selectionIndexPaths.append(indexPathString);
            } else {
                Timber.e("Bad selected choice: can't serialize");
            }
        }
        return selectionIndexPaths.toString();
    }

    @Override
    public void setValueFromEditScript(Edit edit, EditChangeFieldContent change) {
        // Both paths and cache are cleared before the edit is applied. Unresolvable tokens are
        // skipped. Repeated tokens collapse in setChoiceSelected.
        selectedChoicePaths.clear();
        selectedChoicesCache = null;
        StringTokenizer indexPaths = new StringTokenizer(change.getStringNewValue(), ":", false);
        while (indexPaths.hasMoreTokens()) {
            Choice newSelection = choiceForIndexPathString(indexPaths.nextToken());
            if (newSelection != null) {
                setChoiceSelected( newSelection, true);
            }
        }
    }

    @Override
    public String getEditScriptIdentifier() {
        return "OPChoiceField";
    }

    @Override
    public int getLayoutID() {
        return R.layout.viewgroup_formelement_choicefield;
    }

    @Override
    public String getFieldIcon() {
        return "list";
    }
}
