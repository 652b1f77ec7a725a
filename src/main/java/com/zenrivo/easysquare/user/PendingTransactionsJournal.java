/*
 * Keeps a per-account journal of pending form transactions: a map from transaction id to
 * TransactionInfo, stored as JSON in "transactions/formsjournal.archive", with each pending form
 * written by the Simple XML serializer into "forms/" under the form's new id.
 * putTransactionForForm stores the form file and then the journal entry, and
 * removeTransactionForId deletes both again. createUserViewForBoxList first drops entries whose
 * ids appear in no service queue as a SendActionJob. It then clones the server boxlist and points
 * its form heads at the newest pending version by following previousId-to-newId links. Each disk
 * read replaces the whole in-memory map, and the constructor reads once.
 */
package com.zenrivo.easysquare.user;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.api.jobs.TransactionInfo;
import com.zenrivo.easysquare.data.actions.Action;
import com.zenrivo.easysquare.data.actions.CloseFormActionType;
import com.zenrivo.easysquare.data.actions.ServerActionType;
import com.zenrivo.easysquare.data.boxlist.Box;
import com.zenrivo.easysquare.data.boxlist.Boxlist;
import com.zenrivo.easysquare.data.boxlist.BoxlistSection;
import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.util.FileUtils;
import com.zenrivo.easysquare.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;

import timber.log.Timber;

public class PendingTransactionsJournal {

    private final Context applicationContext;

    private final ESQAccount account;

    /**
     * Keyed by transaction id; readTransactionsJournal swaps in a new map object, so a loop over
     * an earlier keySet keeps walking the old map.
     */
    private HashMap<String, TransactionInfo> transactionInfoHashMap;

    private final Serializer serializer = EasysquareApplication.getSerializer();

    public PendingTransactionsJournal(Context applicationContext, ESQAccount account) {

        this.transactionInfoHashMap = new HashMap<>();
        this.applicationContext = applicationContext;
        this.account = account;
        // With no journal file on disk the map stays empty rather than null.
        readTransactionsJournal();
    }

    /**
     * True as soon as any pending transaction's action type locks a form; entries with a null info
     * or null action type are skipped.
     */
    public boolean isLocksForm() {
        for (String key : transactionInfoHashMap.keySet()) {
            TransactionInfo transactionInfo = transactionInfoHashMap.get(key);
            if (transactionInfo != null && transactionInfo.serverActionType != null && transactionInfo.serverActionType.isLocksForm())
                return true;
        }
        return false;
    }

    /**
     * Matches on originalId, unlike the other lookups, which use previousId or newId.
     */
    public boolean isFormPending(String formId) {

        for (String key : transactionInfoHashMap.keySet()) {
            if (transactionInfoHashMap.get(key).originalId.equals(formId)) return true;
        }
        return false;
    }

    public boolean isFormForFormIdPending(String xmlFormId) {
        Set<String> keys = transactionInfoHashMap.keySet();
        // A null id returns false before the scan, since no previousId could equal it.
        if (xmlFormId == null) return false;
        for (String key : keys) {
            TransactionInfo transactionInfo = transactionInfoHashMap.get(key);
            if (transactionInfo == null || transactionInfo.previousId == null) continue;

            if (transactionInfo.previousId.equals(xmlFormId)) return true;
        }

        return false;
    }

    /**
     * An unknown id gives null rather than an error.
     */
    public TransactionInfo getTransaction(String transactionId) {

        if (!transactionInfoHashMap.containsKey(transactionId)) return null;
        return transactionInfoHashMap.get(transactionId);
    }

    /**
     * Returns the first match in HashMap iteration order, which is undefined, so when several
     * transactions share a previousId any one of them may come back.
     */
    private TransactionInfo getTransactionForPreviousId(String formId) {
        for (String key : transactionInfoHashMap.keySet()) {
            TransactionInfo xfer = transactionInfoHashMap.get(key);
            if (xfer.previousId == null)
                continue;
            if (xfer.previousId.equals(formId)) return xfer;
        }
        return null;
    }

    /**
     * Matches on newId, the id the pending form file is stored under.
     */
    private TransactionInfo getTransactionForTargetId(String formId) {
        for (String key : transactionInfoHashMap.keySet()) {
            TransactionInfo xfer = transactionInfoHashMap.get(key);
            if (xfer.newId.equals(formId)) return xfer;
        }
        return null;
    }

    public String putTransactionForForm(Form form, String sessionId, String serverResourceId, ServerActionType serverActionType, boolean template) {
        String newTransactionId = Utils.createUUID();
        // The form is written first and gets serverResourceId as its id here, so TransactionInfo
        // is built from the updated form; a failed write is only logged and the entry is still
        // added.
        saveFormToPendingTransactionFolder(form, serverResourceId);
        transactionInfoHashMap.put(newTransactionId, new TransactionInfo(newTransactionId, sessionId, form, serverResourceId, serverActionType, template));
        writeTransactionsJournal();
        return newTransactionId;
    }

    public void removeTransactionForId(String transactionId) {
        // be sure for data
        readTransactionsJournal();
        TransactionInfo transactionToRemove = transactionInfoHashMap.get(transactionId);
        // An unknown id leaves both the journal file and the forms folder untouched.
        if (transactionToRemove == null) return;

        transactionInfoHashMap.remove(transactionId);

        removeFormFromPendingTransactionFolder(transactionToRemove.newId);

        writeTransactionsJournal();
    }

    public Boxlist createUserViewForBoxList(Boxlist serverBoxlist) {

        // Cleaning runs first because it may remove entries and rewrite the file, which the read
        // below then picks up.
        cleanIllegalStateTransactions();

        readTransactionsJournal();
        // With nothing pending the server object itself is returned, not a copy.
        if (transactionInfoHashMap.size() == 0) {
            return serverBoxlist;
        }

        // Work is done on a deep clone so the server boxlist stays unchanged; if cloning fails,
        // null is returned.
        Boxlist userBoxlist = (Boxlist) Utils.deepClone(serverBoxlist);
        if (userBoxlist != null) {

            for (BoxlistSection section : userBoxlist.getSections()) {
                for (Box box : section.getBoxes()) {
                    for (Action action : box.getActions()) {
                        if (!(action.getType() instanceof CloseFormActionType)) {
                            action.getType().setDerivedType();
                        } else {
                            // close form actions get their own type
                            action.getType().setType("cfat");
                        }
                    }
                    // Redirection is done after each box's actions have been retyped.
                    createUserViewForBox(box);
                }
            }
        }
        return userBoxlist;
    }

    public Form getFormForPendingTransactionId(String transactionId) {
        TransactionInfo transactionInfo = getTransaction(transactionId);
        if (transactionInfo == null) {
            return null;
        }
        return loadFormFromPendingTransactionFolder(transactionInfo.newId);
    }

    public void updateFormInPendingTransactionsFolder(Form editedForm) {
        String folderName = getFormsFolderName();
        String formFilePath = folderName + editedForm.getId();
        String previousFormFilePath = folderName + editedForm.getPreviousId();
        // When the new id has no file yet but the previous id does, the form has taken a new id,
        // so the stale copy under the old id is removed.
        if (!FileUtils.doesFileExist(formFilePath) && FileUtils.doesFileExist(previousFormFilePath)) {

            // Remove the stored previous version of the form
            File previousFile = new File(previousFormFilePath);
            FileUtils.deleteRecursive(previousFile);
        }
        File formFile = new File(formFilePath);
        File tempFile = new File(formFilePath + ".tmp");

        try {
            // Writing to a ".tmp" file first leaves the existing form file intact if serialization
            // fails.
            serializer.write(editedForm, tempFile);
        } catch (Exception e) {
            Timber.e(e);
            FileUtils.deleteRecursive(tempFile);
            throw new IllegalStateException("Unable to overwrite existing form in pending transaction folder");
        }

        // Replace the existing file with the newly written form
        FileUtils.deleteRecursive(formFile);
        if (!tempFile.renameTo(formFile)) {
            throw new IllegalStateException("Unable to overwrite existing form in pending transaction folder");
        }
    }

    /**
     * Only ever sets the locked flag, and only when the transaction that produced this form id
     * locks forms; it never clears the flag.
     */
    public void updateLockedStatusOnPendingForm(Form oldFormToWriteTheStatusOn) {
        TransactionInfo transactionInfo = getTransactionForTargetId(oldFormToWriteTheStatusOn.getId());
        if (transactionInfo != null && transactionInfo.serverActionType != null) {
            if (transactionInfo.serverActionType.isLocksForm()) {
                oldFormToWriteTheStatusOn.getSheet().setIsLockedByField(true);
            }
        }
    }

    /**
     * Follows the chain of transactions from previousId to newId and returns the last one, or the
     * fallback when none starts at previousId. Example: with t1 (A to B) and t2 (B to C), a call
     * with A and null finds t1, recurses with B and t1, finds t2, recurses with C and t2, finds
     * nothing, and returns t2, whose newId is C.
     */
    private TransactionInfo getFarthestTransactionInfoForPreviousId(String previousId, TransactionInfo recentTransactionForInput) {

        TransactionInfo transactionInfoParsed = getTransactionForPreviousId(previousId);

        if (transactionInfoParsed == null) {
            return recentTransactionForInput;
        }
        // A transaction whose newId equals its previousId ends the walk at itself.
        if (transactionInfoParsed.newId.equals(previousId)) {
            return transactionInfoParsed;
        }
        return getFarthestTransactionInfoForPreviousId(transactionInfoParsed.newId, transactionInfoParsed);
    }

    private void createUserViewForBox(Box box) {
        List<FormHead> formHeads = new ArrayList<>();
        // Only form heads with at least one pending transaction change; other types are left as
        // they are.
        for (FormHead formHead : box.getForms()) {
            if (getTransactionForPreviousId(formHead.getId()) != null) {
                if (formHead.getType().equals("standard")) {
                    createStandardBoxUserView(formHead);
                } else if (formHead.getType().equals("template")) {
                    formHeads.addAll(createFormHeadCopiesForTemplateFormHead(formHead));
                }
            }
        }

        // Copies are collected first and added only after the scan over box.getForms() has
        // finished.
        for (FormHead formHeadCopy : formHeads) {
            box.addForm(formHeadCopy);
        }
    }

    private List<FormHead> createFormHeadCopiesForTemplateFormHead(FormHead originalTemplateFormHead) {
        List<TransactionInfo> transactions = getListOfTransactionForFormId(originalTemplateFormHead.getId());
        List<FormHead> formHeads = new ArrayList<>();
        // One copy is made per transaction started from this template, and the template head
        // itself stays in the box.
        for (final TransactionInfo transactionInfo : transactions) {
            // every copy is a deep clone of the template form head
            FormHead copiedFormHead = (FormHead) Utils.deepClone(originalTemplateFormHead);
            if (copiedFormHead == null) {
                continue;
            }
            // Each copy gets the id at the end of that transaction's chain and becomes a standard
            // form head.
            String nextFormId = getFarthestTransactionInfoForPreviousId(transactionInfo.newId, transactionInfo).newId;
            copiedFormHead.setXmlId(nextFormId);
            copiedFormHead.setType("standard");
            formHeads.add(copiedFormHead);
        }
        return formHeads;
    }

    private void createStandardBoxUserView(FormHead formHead) {
        // The caller has already found a transaction for this id, so the null fallback is only
        // reached if the map changes in between.
        TransactionInfo nextTransactionInfo = getFarthestTransactionInfoForPreviousId(formHead.getId(), null);
        if (nextTransactionInfo == null) return;
        formHead.setXmlId(nextTransactionInfo.newId);
    }

    private void removeFormFromPendingTransactionFolder(String formId) {
        String folderName = getFormsFolderName();
        File fileToRemove = new File(folderName + formId);
        FileUtils.deleteRecursive(fileToRemove);
    }

    private void saveFormToPendingTransactionFolder(Form form, String formId) {
        String folderName = getFormsFolderName();
        try {
            // The id is set on the form before it is serialized, so the stored file carries its
            // new id.
            form.setId(formId, account.getUsername());
            serializer.write(form, new File(folderName + formId));
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private Form loadFormFromPendingTransactionFolder(String formId) {
        String folderName = getFormsFolderName();
        try {
            // Any read or parse error is logged and gives null.
            return serializer.read(Form.class, new File(folderName + formId));
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }

    private List<TransactionInfo> getListOfTransactionForFormId(String formId) {
        List<TransactionInfo> list = new ArrayList<>();
        for (String key : transactionInfoHashMap.keySet()) {
            TransactionInfo xfer = transactionInfoHashMap.get(key);
            if (xfer.previousId != null && xfer.previousId.equals(formId)) {
                list.add(xfer);
            }
        }
        return list;
    }

    private void readTransactionsJournal() {
        String folderName = getTransactionFolderName();
        String filename = folderName + "formsjournal.archive";
        // A missing file keeps the current map rather than clearing it.
        if (!FileUtils.doesFileExist(filename)) return;

        String json = FileUtils.readStringFromFile(filename);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic map type, so Gson rebuilds
        // TransactionInfo values and not plain maps.
        java.lang.reflect.Type type = new TypeToken<HashMap<String, TransactionInfo>>() {
        }.getType();
        transactionInfoHashMap = gson.fromJson(json, type);
    }

    private void writeTransactionsJournal() {
        String folderName = getTransactionFolderName();
        String filename = folderName + "formsjournal.archive";
        // An empty journal deletes the file instead of writing an empty object, so the next read
        // keeps the map as it is.
        if (transactionInfoHashMap.size() == 0) {
            FileUtils.deleteRecursive(new File(filename));
            return;
        }
        String json = new Gson().toJson(transactionInfoHashMap);
        FileUtils.writeStringToFile(json, filename);
    }

    private String getTransactionFolderName() {
        // Both folder getters create their folder on demand on every call.
        String folderName = FileUtils.getServicesDirectoryUrlForAccount(applicationContext, account.getAccountId(), true) + "transactions/";
        if (!FileUtils.doesFileExist(folderName)) {
            FileUtils.createFolder(folderName);
        }
        return folderName;
    }

    private String getFormsFolderName() {
        String folderName = FileUtils.getServicesDirectoryUrlForAccount(applicationContext, account.getAccountId(), true) + "forms/";
        if (!FileUtils.doesFileExist(folderName)) {
            FileUtils.createFolder(folderName);
        }
        return folderName;
    }

    private void cleanIllegalStateTransactions() {
        // If no service has a queue file the set is empty, and every journal entry is then
        // removed.
        HashSet<String> activeTransactionsInQueue = new HashSet<>(findQueueTransactions());
        cleanUnQueuedTransactions(activeTransactionsInQueue);
    }

    private Set<String> findQueueTransactions() {
        Set<String> activeTransactionsInQueue = new HashSet<>();
        for (EsqService service : account.getEsqServices()) {
            String queueFilenameWithPath = FileUtils.getServiceQueuePath(false, applicationContext, service);
            if (!FileUtils.doesFileExist(queueFilenameWithPath)) {
                // There is no queue so we do not need to find any transactions in it
                continue;
            }
            try {
                String json = FileUtils.readStringFromFile(queueFilenameWithPath);
                JSONArray allJobs = new JSONArray(json);
                for (int i = 0; i < allJobs.length(); i++) {
                    JSONObject currentJob = allJobs.getJSONObject(i);
                    // Only SendActionJob entries count; the transaction id is read from the job's
                    // nested transactionInfo object.
                    if (Objects.equals(currentJob.get("queueJobType"), "SendActionJob")) {
                        JSONObject transactionInfoJobsJSON = currentJob.getJSONObject("transactionInfo");
                        String transactionId = transactionInfoJobsJSON.getString("transactionId");
                        activeTransactionsInQueue.add(transactionId);
                    }
                }
            } catch (Exception e) {
                // A bad queue file only stops the scan of that service; ids collected before the
                // error are kept.
                Timber.e("Error during JSON parsing");
            }
        }
        return activeTransactionsInQueue;
    }

    private void cleanUnQueuedTransactions(Set<String> activeTransactions) {
        for (String key : transactionInfoHashMap.keySet()) {
            if (!activeTransactions.contains(key)) {
                // Each removal rereads the journal and rewrites it, so the loop keeps walking the
                // map that was current when it started.
                removeTransactionForId(key);
            }
        }
    }
}
