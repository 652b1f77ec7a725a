/*
 * Fetches forms for the current account's service and pushes them into a FormViewModel, either
 * from the service's cache or by form id. Each path passes a callback to the service. A plain Form
 * and a UrlForm go to separate live-data setters. getForm also stores cacheable forms in Realm and
 * chooses a fallback on error.
 */
package com.zenrivo.easysquare.data;

import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.data.forms.UrlForm;
import com.zenrivo.easysquare.database.data.FormData;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.viewmodel.FormViewModel;

import io.realm.Realm;

import java.io.File;
import java.util.Objects;
import java.util.UUID;

import timber.log.Timber;

public class FormRepository {

    private static FormRepository instance;

    /**
     * Lazily creates the shared instance; synchronized so that racing first calls get the same
     * object.
     */
    public static synchronized FormRepository getInstance() {
        if (instance == null) {
            instance = new FormRepository();
        }
        return instance;
    }


    public void getCachedForm(final FormViewModel formViewModel, final String serviceID, String formID){
        final ESQAccount user = ESQAccountManager.getInstance().getCurrentAccount();

        // Missing account, serviceID or service ends the call silently, with no callback and no
        // view-model change.
        if ( user ==null || serviceID ==null || user.getService(serviceID)==null) return;

        user.getService(serviceID).getFormFromCache(formID, new EsqService.FormReceivedCallback() {

            @Override
            public void onFormReceived(Form form) {

                Timber.d("*** Form received from cache [ID: %s]", form.getId());
                formViewModel.setLiveDataForm(form);

            }

            @Override
            public void onUrlFormReceived(UrlForm form) {
                Timber.d("*** Form url received from cache [ID: %s]", form.getId());
                formViewModel.setLiveDataUrlForm(form);
            }

            @Override
            public void onError(String errorString) {
                // Cache misses and parse failures are only logged with the requested formID; the
                // view model is left unchanged.
                Timber.e("*** Form received from cache error [ID: %s]", formID);
            }

            @Override
            public void onSyntaxError(String errorString) {
                Timber.e("*** Form received from cache syntax error [ID: %s]", formID);
            }
        });

    }

    public void getForm(final FormViewModel formViewModel, final String serviceID, final String boxID, final String formID, final boolean isDeepJumpOrDeepLink) {
        final ESQAccount user = ESQAccountManager.getInstance().getCurrentAccount();

        if ( user ==null || serviceID ==null || user.getService(serviceID)==null) return;

        user.getService(serviceID).getFormWithId(formID, new EsqService.FormReceivedCallback() {

            @Override
            public void onFormReceived(Form form) {
                // The form is published before the null check, so observers can receive null here;
                // only a non-null form with shouldCache set is written to Realm.
                formViewModel.setLiveDataForm(form);
                if (Objects.nonNull(form) && form.shouldCache) {
                    try (Realm instance = Realm.getDefaultInstance()) {
                        instance.executeTransaction((Realm realm) -> {
                            FormData formData = new FormData();
                            // The key joins service, box and form ids with the platform separator,
                            // e.g. "s1", "b2", "f3" become "s1/b2/f3" where the separator is "/",
                            // so the same form id in different boxes is stored under different
                            // keys.
                            formData.realmSet$key(serviceID + File.separator + boxID + File.separator + formID);
                            formData.setForm(form);
                            realm.insertOrUpdate(formData);
                        });
                    } catch (Exception ex) {
                        Timber.e(ex);
                    }
                }

            }

            @Override
            public void onUrlFormReceived(UrlForm form) {
                formViewModel.setLiveDataUrlForm(form);
            }

            @Override
            public void onError(String errorString) {
                Timber.e(errorString);
                // For a deep jump or deep link, a placeholder Form whose id is "dummy_" plus a
                // random UUID is published instead of an error, so observers still receive a form
                // object; other requests show the error and reload the current form.
                if (isDeepJumpOrDeepLink) {
                    Form mForm = new Form();
                    mForm.xmlId = "dummy_"+ UUID.randomUUID().toString();
                    formViewModel.setLiveDataForm(mForm);
                }else {
                    formViewModel.showError(errorString);
                    formViewModel.loadCurrentForm();
                }

            }

            @Override
            public void onSyntaxError(String errorString) {
                Timber.e(errorString);
                formViewModel.showError(errorString);
                // A syntax error clears both the live form and the form id after showing the
                // message.
                formViewModel.setLiveDataForm(null);
                formViewModel.setFormID(null);
            }



        });
    }


}
