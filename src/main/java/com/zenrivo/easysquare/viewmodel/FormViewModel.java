/*
 * Loads one form for a service, box and form ID, exposes it as LiveData, and wraps each non-null
 * form in a new edit session. init must run first: it stores the IDs and flags, records the opened
 * form in the notification database on a background thread, opens a Realm and sets up the
 * cached-form query. startFormCall then either asks FormRepository for the form or calls
 * loadCurrentForm, which emits through setLiveDataForm. A regular form and a URL form use separate
 * LiveData and are kept exclusive.
 */
package com.zenrivo.easysquare.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.FormRepository;
import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.data.forms.Field;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.data.forms.FormElement;
import com.zenrivo.easysquare.data.forms.ImageField;
import com.zenrivo.easysquare.data.forms.Section;
import com.zenrivo.easysquare.data.forms.UrlForm;
import com.zenrivo.easysquare.database.ServicesDAO;
import com.zenrivo.easysquare.database.data.FormData;
import com.zenrivo.easysquare.database.data.NotificationData;
import com.zenrivo.easysquare.database.data.RealmLiveData;
import com.zenrivo.easysquare.database.roomdatabase.AppDatabase;
import com.zenrivo.easysquare.editsession.EditSessionProvider;
import com.zenrivo.easysquare.editsession.FormEditSession;
import com.zenrivo.easysquare.editsession.FormSummaryFactory;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.usecases.box.FormActivity;
import com.zenrivo.easysquare.usecases.sheet.SheetRecyclerViewAdapter;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.AppConstants;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class FormViewModel extends ViewModel {

    public FormHead formHead;
    public SheetRecyclerViewAdapter adapter;
    public EsqFieldViewGroup permissionListener;
    public FormSummaryFactory.FormSummaryState summaryState;

    public String formID;

    public FormElement currentParent;

    public ArrayList<String> subElementList = new ArrayList<>();
    public ArrayList<String> choiceNavList = new ArrayList<>();
    public ArrayList<String> topSeparatorList = new ArrayList<>();
    public ArrayList<String> leftSeparatorList = new ArrayList<>();

    public ArrayList<Integer> spanList = new ArrayList<>();

    public boolean isInit = false;
    public boolean isFormInBox;
    public String scrollToUUID;

    public String formIdToCheckForScroll;
    public String errorMessage;

    public boolean isDeepJumpOrDeepLink = false;
    private boolean deleteEditScript;
    private boolean resumeEditScript;

    private Realm mRealm;
    private MutableLiveData<Form> liveDataForm;
    private MutableLiveData<UrlForm> liveDataUrlForm;
    private RealmLiveData<FormData> results;
    private FormEditSession formEditSession; // aktuelle form

    private String serviceID;
    private String boxID;
    private boolean inCache;
    private FormActivity context;


    // Constructor
    public FormViewModel() {
        liveDataForm = new MutableLiveData<>();
        liveDataUrlForm = new MutableLiveData<>();

    }

    public void init(FormActivity context, final String serviceID, final String boxID,
                     final String formID, FormHead fh, boolean deleteEditScript, boolean resumeEditScript, FormSummaryFactory.FormSummaryState summaryState) {
        // A null state falls back to NONE, so the summary check below never sees null.
        if (summaryState == null) {
            summaryState = FormSummaryFactory.FormSummaryState.NONE;
        }
        this.context = context;
        this.serviceID = serviceID;
        this.boxID = boxID;
        this.formID = formID;
        this.deleteEditScript = deleteEditScript;
        this.resumeEditScript = resumeEditScript;
        this.summaryState = summaryState;
        formHead = fh;
        // Without all three IDs neither the notification row nor the Realm query is set up, which
        // leaves mRealm and results null. In that case loadCurrentForm emits nothing and returns
        // false.
        if (serviceID != null && boxID != null && formID != null) {
            // record the opened form in the notification database
            final AppDatabase db = AppDatabase.getInstance(context.getApplicationContext());
            // The insert runs off the calling thread. Calling shutdown right after execute still
            // lets the queued task finish and then ends the thread.
            ExecutorService myExecutor = Executors.newSingleThreadExecutor();
            myExecutor.execute(() -> {

                // The key joins the IDs with the file separator; for example, IDs "s1", "b1" and
                // "f1" become "s1/b1/f1" on Android. storeCurrentFormToDb and deleteFormFromDB
                // build their keys the same way.
                NotificationData notificationData = new NotificationData(serviceID + File.separator + boxID + File.separator + formID, true, true, 0, 0, true);
                db.notificationsDao().insertSingle(notificationData);
            });
            myExecutor.shutdown();


            mRealm = Realm.getDefaultInstance();
            // Summary forms are looked up by service ID and form ID only, without the box ID.
            if (summaryState != FormSummaryFactory.FormSummaryState.NONE) {

                ServicesDAO servicesDAO = new ServicesDAO(mRealm);
                results = servicesDAO.getLiveSummaryFormData(serviceID, formID);
            } else {

                ServicesDAO servicesDAO = new ServicesDAO(mRealm);
                results = servicesDAO.getLiveFormData(serviceID, boxID, formID);
            }
            inCache = results.getResults() != null && !results.getResults().isEmpty();
        }
        isInit = true;
    }


    /**
     * Returns true only when the adapter's first field is a Section whose parent has no parent
     * itself. A missing adapter, a missing field or a first field that is not a Section gives
     * false.
     */
    public boolean isRootSheet() {
        if (adapter != null) {
            Field field = adapter.getFirstField();
            if (field != null) {
                if (field instanceof Section) {
                    FormElement parent = field.getParent();
                    if (parent != null) {
                        if (parent.getParent() == null) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public void setContext(FormActivity context) {
        this.context = context;
    }


    public boolean loadCurrentForm() {
        boolean formInCache = false;
        FormData cachedFormData = new FormData();
        if (results != null) {
            if (results.getResults() != null && !results.getResults().isEmpty()) {
                FormData formData = results.getResults().first();
                if (formData != null) {

                    cachedFormData.setFormAsString(formData.getFormAsString());
                    cachedFormData.realmSet$key(formData.realmGet$key());
                    formInCache = true;

                }

            }
            // This runs whenever a query exists, even when the cache is empty, and in that case
            // the emitted value comes from a FormData with nothing set. The return value only
            // tells whether a cached entry was found.
            setLiveDataForm(cachedFormData.getForm());
        }

        return formInCache;
    }

    public void storeCurrentFormToDb() {
        // Uses its own Realm, which try-with-resources closes, independently of mRealm. Any
        // failure is only logged.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(realmT -> {

                FormData formData = new FormData();
                formData.realmSet$key(serviceID + File.separator + boxID + File.separator + formID);
                formData.setForm(getLiveData().getValue());
                realmT.insertOrUpdate(formData);
            });
        } catch (Exception e) {
            Timber.e(e);
        }
    }


    /**
     * Builds the key from the formID argument, not the field, together with the current service
     * and box IDs. It deletes every matching row on mRealm inside a transaction, as Realm requires
     * for writes.
     */
    public void deleteFormFromDB(String formID) {
        String key = serviceID + File.separator + boxID + File.separator + formID;
        final RealmResults<FormData> results = mRealm.where(FormData.class).equalTo("key", key).findAll();

        mRealm.executeTransaction(realm -> {
            // delete all matches
            results.deleteAllFromRealm();
        });
    }


    public void startFormCall(boolean hasConnectivity) {
        // we have connectivity from beginning, get the form from server
        if ((hasConnectivity && !inCache) || AppConstants.isIsTesting()) {
            FormRepository.getInstance().getForm(this, serviceID, boxID, formID, isDeepJumpOrDeepLink);
        }
        // no connectivity, get FormdatFromDb
        else if (!hasConnectivity) {
            if (!loadCurrentForm())
                FormRepository.getInstance().getCachedForm(this, serviceID, formID);
        }
        // we have connectivity from beginning but form is in cache -> load form from cache
        else {
            loadCurrentForm();
        }

    }

    public void informServerAboutOpenForm() {
        ESQAccount esqAccount = ESQAccountManager.getInstance().getCurrentAccount();
        // Nothing is sent without a current account and a form ID, or when the account has no
        // service for serviceID.
        if (esqAccount != null && formID != null) {
            EsqService esqService = esqAccount.getService(serviceID);
            if (esqService != null) {
                esqService.informServerAboutOpenForm(esqAccount, formID);
            }
        }
    }

    /**
     * Live Data
     */
    public MutableLiveData<Form> getLiveData() {
        return liveDataForm;
    }

    public void setLiveDataForm(Form form) {
        // A null form is only emitted, and the URL form and edit session stay untouched, so
        // setLiveDataUrlForm is not undone by its own call here.
        if (form == null) {
            liveDataForm.setValue(form);
        } else {
            liveDataUrlForm.setValue(null);
            // Each non-null form gets a new edit session. Its ID goes into the static
            // ImageField.sessionID, which holds a single value for the whole class.
            formEditSession = EditSessionProvider.getInstance().createFormEditSession(context, formHead, form, true);
            formEditSession.setBoxID(boxID);
            ImageField.sessionID = formEditSession.getSessionId();
            // Each flag is cleared after use, so only the first non-null form after init deletes
            // or resumes the edit script. If both flags are set, the delete runs before the
            // resume.
            if (deleteEditScript) {
                formEditSession.deleteEditScript();
                deleteEditScript = false;
            }
            if (resumeEditScript) {
                formEditSession.resumeEditScript();
                resumeEditScript = false;
            }
            // The form is prepared before setValue, so observers never receive an unprepared form.
            form.prepareData();
            liveDataForm.setValue(form);
        }
    }

    public LiveData<UrlForm> getUrlFormLiveData() {
        return liveDataUrlForm;
    }

    public void setLiveDataUrlForm(UrlForm urlForm) {
        // A non-null URL form sets the regular form to null, and setLiveDataForm clears the URL
        // form, so after either setter at most one of the two holds a value.
        liveDataUrlForm.setValue(urlForm);
        if (urlForm != null)
            setLiveDataForm(null);
    }

    public String getSessionID() {
        if (formEditSession != null) {
            return formEditSession.getSessionId();
        }
        return null;
    }

    public FormEditSession getFormEditSession() {
        return formEditSession;
    }

    public void setFormID(String formID) {
        this.formID = formID;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (mRealm != null) {
            mRealm.close();
            mRealm = null;
        }
    }

    public void showError(String text) {
        errorMessage = text;
    }

    public void resetForm() {
        // Resets the session and drops it, so the next non-null form creates a fresh one.
        if (formEditSession != null) {
            formEditSession.reset();
            formEditSession = null;
        }
    }

    public String getBoxID() {
        return boxID;
    }
}
