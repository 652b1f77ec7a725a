/*
 * Keeps the live state of one open form while it is edited. The constructor walks the sheet and
 * its sections to fill two lookup maps, one by uuid and one by edit-script path, and every lookup,
 * replay and upload below reads them. Each edit from the UI goes through fieldValueEdited, which
 * stamps modification data on the field, appends the change to the in-memory script and rewrites
 * its file, rebuilds the maps when a section was copied or removed, and then recalculates the
 * sheet. resumeEditScript reads that file back and replays it through the path map, and
 * synchronizeDirtyResources queues uploads for the media fields' dirty resources. The script
 * file's name contains boxId, so setBoxID belongs before any edit is written or resumed.
 */
package com.zenrivo.easysquare.editsession;

import android.app.Activity;
import android.content.Context;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.QueueController;
import com.zenrivo.easysquare.api.jobs.SaveResourceJob;
import com.zenrivo.easysquare.api.jobs.TransactionInfo;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.Resource;
import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.data.editscript.Edit;
import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.forms.AttachedFile;
import com.zenrivo.easysquare.data.forms.AttachmentField;
import com.zenrivo.easysquare.data.forms.AudioField;
import com.zenrivo.easysquare.data.forms.Choice;
import com.zenrivo.easysquare.data.forms.ChoiceField;
import com.zenrivo.easysquare.data.forms.Field;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.data.forms.FormElement;
import com.zenrivo.easysquare.data.forms.ImageField;
import com.zenrivo.easysquare.data.forms.Section;
import com.zenrivo.easysquare.data.forms.Sheet;
import com.zenrivo.easysquare.data.forms.SignatureField;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.AppConstants;
import com.zenrivo.easysquare.util.EsqLocationManager;
import com.zenrivo.easysquare.util.FileUtils;
import com.zenrivo.easysquare.util.Utils;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.threeten.bp.Instant;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

/**
 * The editing of one open form: it indexes the elements by uuid and gives them their edit-script
 * paths ("/0" the sheet, "/0/2" its third section, ...), re-evaluates the expressions after every
 * edit, records the edits in an edit script file (to resume them after an interruption), and
 * uploads the new resources when the form is sent.
 */
public class FormEditSession implements EditSession {

    /**
     * The edit script file: the edits in the order they were made.
     */
    @Root(name = "editscript")
    static class EditScript {
        /**
         * Optional, so a script file without a version attribute still reads; newly written
         * scripts carry AppConstants.SCRIPT_VERSION.
         */
        @Attribute(name = "version", required = false)
        String version = AppConstants.SCRIPT_VERSION;

        /**
         * Inline, so each edit is a direct edit child of editscript with no wrapper element; not
         * required, so a script with no edits still reads.
         */
        @ElementList(entry = "edit", inline = true, required = false)
        ArrayList<Edit> edits = new ArrayList<>();
    }

    /**
     * A new id for each session; reset passes it to EditSessionProvider.removeEditSession to drop
     * this session.
     */
    private final String sessionId = Utils.createUUID();
    private final Context context;
    private final FormHead formHead;
    private final Form form;
    private final String serviceId;
    private final boolean recordEdits;
    private final ActionExecutorImpl actionExecutor;
    /**
     * A copy-on-write list lets a listener add or remove listeners while one of the notification
     * loops is iterating, without a ConcurrentModificationException.
     */
    private final List<EditSessionListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Both maps are cleared and rebuilt by reIndexParentForm, because paths and indexes shift
     * whenever a section is inserted or removed.
     */
    private final Map<String, FormElement> elements = new HashMap<>();
    private final Map<String, FormElement> elementsByPath = new HashMap<>();
    /**
     * Replaced whole by resumeEditScript (with the file's contents) and by deleteEditScript (with
     * an empty script).
     */
    private EditScript editScript = new EditScript();
    private String boxId;
    private boolean edited;
    private boolean showInValidIcon;

    FormEditSession(Context context, FormHead formHead, Form form, boolean recordEdits) {
        this.context = context;
        this.formHead = formHead;
        this.form = form;
        this.recordEdits = recordEdits;
        // Only an Activity carries the service id extra; with any other Context it stays null, and
        // the edit script file name then starts with the text "null".
        this.serviceId = context instanceof Activity ? ((Activity) context).getIntent().getStringExtra(AppConstants.EXTRA_SERVICE_ID) : null;
        this.actionExecutor = new ActionExecutorImpl(this, context);
        // Indexing here makes uuid and path lookups work before the first edit.
        reIndexParentForm();
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String getServiceId() {
        return serviceId;
    }

    public void setBoxID(String boxId) {
        this.boxId = boxId;
    }

    public Form getParentForm() {
        return form;
    }

    FormHead getFormHead() {
        return formHead;
    }

    @Override
    public ActionExecutor actionExecutor() {
        return actionExecutor;
    }

    @Override
    public FormElement getFormElementWithUUID(String uuid) {
        return elements.get(uuid);
    }

    public Choice getChoiceWithUUID(String uuid) {
        for (FormElement element : elements.values()) {
            if (element instanceof ChoiceField) {
                Choice choice = findChoice(((ChoiceField) element).getChoiceList(), uuid);
                if (choice != null) {
                    return choice;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first: each choice is checked before its sub-choices, and the sub-choices before the
     * next sibling, so the first match in that order wins; uuid must be non-null because equals is
     * called on it.
     */
    private Choice findChoice(List<Choice> choices, String uuid) {
        for (Choice choice : choices) {
            Choice found = uuid.equals(choice.getUuid()) ? choice : findChoice(choice.getSubchoices(), uuid);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public List<FormElement> findFormElementByRefName(String refName, boolean single, String uuid, boolean onlyDownwards) {
        FormElement start = getFormElementWithUUID(uuid);
        if (!single) {
            return start.findElementsByRefName(refName, null, new ArrayList<>(), onlyDownwards);
        }
        List<FormElement> result = new ArrayList<>();
        FormElement found = start.findElementByRefName(refName, null, onlyDownwards);
        if (found != null) {
            result.add(found);
        }
        return result;
    }

    @Override
    public Field getSourceWithUID(String uid) {
        for (FormElement element : elements.values()) {
            // A null uid matches nothing; if several fields share a uid, HashMap iteration order
            // decides which one is returned.
            if (element instanceof Field && uid != null && uid.equals(element.getUid())) {
                return (Field) element;
            }
        }
        return null;
    }

    @Override
    public void reIndexParentForm() {
        elements.clear();
        elementsByPath.clear();
        if (form.getSheet() != null) {
            // The sheet is the root and gets the layer-0 path and index 0; a form without a sheet
            // leaves both maps empty.
            index(form.getSheet(), AppConstants.EDIT_SCRIPT_LAYER0_PATH_ID, 0);
        }
    }

    /**
     * Recursive: a Sheet's children are its sections, a Section's children are its sub-elements,
     * and any other element is a leaf. Child i gets index i and a path formatted from its parent's
     * path and i. When two elements share a uuid, the later one overwrites the earlier in
     * elements.
     */
    private void index(FormElement element, String path, int indexInParent) {
        element.setIndexInParent(indexInParent);
        element.setEditScriptPath(path);
        elements.put(element.getUuid(), element);
        elementsByPath.put(path, element);
        // Starts empty so that leaves skip the loop below.
        List<? extends FormElement> children = new ArrayList<FormElement>();
        if (element instanceof Sheet) {
            children = ((Sheet) element).getSections();
        } else if (element instanceof Section) {
            children = ((Section) element).getSubElements();
        }
        for (int i = 0; i < children.size(); i++) {
            index(children.get(i), String.format(Locale.US, AppConstants.EDIT_SCRIPT_PATH_FORMAT, path, i), i);
        }
    }

    /**
     * Records the edit, re-evaluates every expression of the form and tells the listeners when the
     * form has expressions.
     */
    @Override
    public void fieldValueEdited(FormElement element, EditChange change) {
        // Read by isCurrentFormEdited and cleared by resetEdited and reset.
        edited = true;
        if (element instanceof Field) {
            recordModification((Field) element);
        }
        if (recordEdits && element.isSupportedByEditScript()) {
            // A section copy or removal is recorded against the section itself, so replay finds
            // that section by its path.
            FormElement target = change.getSection() != null ? change.getSection() : element;
            Edit edit = new Edit(target.getEditScriptIdentifier(), target.getEditScriptPath());
            edit.getChanges().add(change);
            editScript.edits.add(edit);
            // The whole script is rewritten after each edit, so the file holds every edit made so
            // far.
            writeEditScript();
        }
        // Reindexing comes after recording: the edit keeps the path the section had before the
        // structure changed, and replay applies it at that same path on the same earlier layout.
        if (change.getSection() != null) {
            reIndexParentForm();
        }
        Sheet sheet = form.getSheet();
        sheet.setDirty();
        sheet.calculateAllExpressions();
        // The loop stops at the first element that has an expression, and each listener is told
        // once, about the edited element; with no expressions on the form, no listener is called.
        for (FormElement formElement : elements.values()) {
            if (formElement.hasExpression()) {
                for (EditSessionListener listener : listeners) {
                    listener.onBaseElementChanged(element);
                }
                return;
            }
        }
    }

    /**
     * NONE records nothing. Every other type increments the count (2 becomes 3), sets the current
     * account's username or null, and sets an ISO-8601 UTC timestamp from Instant.toString(). A
     * location is added only for ALL.
     */
    private void recordModification(Field field) {
        Field.ModificationRecordingType recording = field.getModificationRecording();
        if (recording == Field.ModificationRecordingType.NONE) {
            return;
        }
        ESQAccount account = ESQAccountManager.getInstance().getCurrentAccount();
        field.setModificationCount(field.getModificationCount() + 1);
        field.setModificationUsername(account != null ? account.getUsername() : null);
        field.setModificationTimestamp(Instant.now().toString());
        String location = recording == Field.ModificationRecordingType.ALL
                ? EsqLocationManager.createLocationInformationForRequest(ESQAccountManager.getInstance().getService(serviceId), context) : null;
        if (location != null) {
            // The location string is split on ";", with the latitude first and the longitude
            // second.
            String[] latLon = location.split(";");
            field.setModificationLat(Float.parseFloat(latLon[0]));
            field.setModificationLon(Float.parseFloat(latLon[1]));
        }
    }

    public boolean isCurrentFormEdited() {
        return edited;
    }

    public void resetEdited() {
        edited = false;
    }

    public boolean isShowInValidIcon() {
        return showInValidIcon;
    }

    /**
     * The sheet is passed so that listeners refresh from the root of the form.
     */
    void setShowInValidIcon(boolean showInValidIcon) {
        this.showInValidIcon = showInValidIcon;
        for (EditSessionListener listener : listeners) {
            listener.onBaseElementChanged(form.getSheet());
        }
    }

    public void addSessionListener(EditSessionListener listener) {
        // A listener that is already registered is not added a second time, so it is never
        // notified twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSessionListener(EditSessionListener listener) {
        listeners.remove(listener);
    }

    void notifySaveFormAction() {
        for (EditSessionListener listener : listeners) {
            listener.onSaveFormAction();
        }
    }

    /**
     * Closes the session: it leaves the provider and forgets its listeners.
     */
    public void reset() {
        // After this the provider no longer hands out this session; the edit script file stays on
        // disk, and only deleteEditScript removes it.
        EditSessionProvider.getInstance().removeEditSession(sessionId);
        listeners.clear();
        edited = false;
        showInValidIcon = false;
    }

    // ---- edit script

    private File editScriptFile() {
        // The file is named serviceId_boxId_formId inside the user data folder "editscripts"; with
        // no folder or no form id there is no file, and writing and resuming are skipped.
        File folder = FileUtils.getUserDataPath("editscripts");
        return folder == null || form.getId() == null ? null : new File(folder, serviceId + "_" + boxId + "_" + form.getId());
    }

    private void writeEditScript() {
        File file = editScriptFile();
        if (file == null) {
            return;
        }
        try {
            StringWriter writer = new StringWriter();
            // Failures are only logged; the edit stays in the in-memory script and will be written
            // again with the next edit.
            EasysquareApplication.getSerializer().write(editScript, writer);
            FileUtils.writeStringToFile(writer.toString(), file.getPath());
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void deleteEditScript() {
        // Also clears the in-memory script, so the next recorded edit starts a new file.
        editScript = new EditScript();
        File file = editScriptFile();
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Replays the stored edits on the form, in their order, and keeps recording after them.
     */
    public void resumeEditScript() {
        File file = editScriptFile();
        // No file, or no form id, means there is nothing to replay.
        String text = file == null || !file.exists() ? null : FileUtils.readStringFromFile(file.getPath());
        if (text == null) {
            return;
        }
        try {
            // The script read from the file replaces the in-memory one, so later edits append to
            // the resumed edits and rewrite the file with all of them. Edits recorded earlier in
            // this session are dropped.
            editScript = EasysquareApplication.getSerializer().read(EditScript.class, text);
        } catch (Exception e) {
            Timber.e(e);
            return;
        }
        for (Edit edit : editScript.edits) {
            // An edit whose path no longer resolves is skipped.
            FormElement element = elementsByPath.get(edit.getPath());
            if (element == null) {
                continue;
            }
            for (EditChange change : edit.getChanges()) {
                // VALUE sets the element's content. Any other change applies only to a section
                // directly under a sheet: COPY_SECTION inserts a copy just after the original, and
                // any other type removes the section.
                if (change.getType() == EditChange.ChangeType.VALUE) {
                    element.setValueFromEditScript(edit, change.getContent());
                } else if (element instanceof Section && element.getParent() instanceof Sheet) {
                    Sheet sheet = (Sheet) element.getParent();
                    if (change.getType() == EditChange.ChangeType.COPY_SECTION) {
                        sheet.insertSubElementAtIndex(((Section) element).makeCopyForSectionAdding(), sheet.getIndexOfSection((Section) element) + 1);
                    } else {
                        sheet.removeSubElement((Section) element);
                    }
                    // Reindexing after each structural change makes the later paths in the script
                    // resolve against the new layout, as they did when they were recorded.
                    reIndexParentForm();
                }
            }
            // Set once for each edit whose path resolved.
            edited = true;
        }
        if (form.getSheet() != null) {
            // Only marks the sheet dirty; unlike fieldValueEdited, replay neither recalculates
            // expressions nor notifies listeners.
            form.getSheet().setDirty();
        }
    }

    // ---- resources

    /**
     * Queues an upload, under a new resource id, for every resource of the form that exists only
     * on the device.
     */
    public void synchronizeDirtyResources(TransactionInfo transactionInfo, SaveResourceJob.ResourceSavedCallback callback) {
        // serviceId must resolve to a service, because its queue controller takes the jobs.
        EsqService service = ESQAccountManager.getInstance().getService(serviceId);
        QueueController queueController = service.getQueueController();
        List<Resource> resources = new ArrayList<>();
        // Gathers the resources of every indexed image, attachment, audio and signature field; an
        // audio or signature field with nothing set adds nothing.
        for (FormElement element : elements.values()) {
            if (element instanceof ImageField) {
                resources.addAll(((ImageField) element).getImages());
            } else if (element instanceof AttachmentField) {
                resources.addAll(((AttachmentField) element).getFiles());
            } else if (element instanceof AudioField && ((AudioField) element).getAudio() != null) {
                resources.add(((AudioField) element).getAudio());
            } else if (element instanceof SignatureField && ((SignatureField) element).getImage() != null) {
                resources.add(((SignatureField) element).getImage());
            }
        }
        List<Resource> queued = new ArrayList<>();
        for (Resource resource : resources) {
            // Only dirty resources are queued, and the queued list keeps a resource listed by two
            // fields from being uploaded twice.
            if (resource.isDirty() && !queued.contains(resource)) {
                queued.add(resource);
                // Image maps to IMAGE, AttachedFile to its own resource type, and anything else to
                // AUDIO.
                APIConstants.ResourceType type = resource instanceof Image ? APIConstants.ResourceType.IMAGE
                        : resource instanceof AttachedFile ? ((AttachedFile) resource).getResourceType() : APIConstants.ResourceType.AUDIO;
                // Each upload gets a newly created uuid as its resource id.
                SaveResourceJob job = queueController.createSaveResourceJob(service.getAccount(), transactionInfo, resource, Utils.createUUID(), type);
                job.setCallback(callback);
                queueController.addJob(job);
            }
        }
    }
}
