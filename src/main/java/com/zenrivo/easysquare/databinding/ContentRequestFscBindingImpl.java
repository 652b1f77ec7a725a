/*
 * Keeps the seven text fields of the request form in two-way sync with the LiveData string fields
 * of a RequestFSCViewModel. Setting the view model, or a change in one of its observed LiveData
 * fields, sets a bit in mDirtyFlags and asks for a rebind. executeBindings then takes and clears
 * those bits, re-registers observation of each affected LiveData field and copies its current
 * value into the matching text field. In the other direction, text watchers installed on the first
 * full pass call the inverse listeners, which read a field's text and write it back into the view
 * model's LiveData. The flag mapping at the end of the class gives the meaning of each bit.
 */
package com.zenrivo.easysquare.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenrivo.easysquare.BR;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.usecases.onboarding.viewmodel.RequestFSCViewModel;

/**
 * The bindings array has 28 slots. Slot 0 is the root ConstraintLayout, slots 1 to 7 are the seven
 * bound text fields, and slots 8 to 27 are the views listed in sViewsWithIds.
 */
public class ContentRequestFscBindingImpl extends ContentRequestFscBinding {

    /**
     * Null because the layout has no included layouts, so mapBindings has no include entries to
     * resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view ID in the layout to its slot in the bindings array, so mapBindings can
        // place those views at fixed indices 8 to 27 that the constructor's casts rely on.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textview_remark, 8);
        sViewsWithIds.put(R.id.textview_request_titleprofile, 9);
        sViewsWithIds.put(R.id.textinputlayout_request_first, 10);
        sViewsWithIds.put(R.id.textinputlayout_request_last, 11);
        sViewsWithIds.put(R.id.textinputlayout_request_street, 12);
        sViewsWithIds.put(R.id.textinputlayout_request_number, 13);
        sViewsWithIds.put(R.id.textinputlayout_request_plz, 14);
        sViewsWithIds.put(R.id.textinputlayout_request_place, 15);
        sViewsWithIds.put(R.id.ll_mail_address, 16);
        sViewsWithIds.put(R.id.tv_mailaddr_title, 17);
        sViewsWithIds.put(R.id.textinputlayout_mail_address, 18);
        sViewsWithIds.put(R.id.tv_invalid_mail, 19);
        sViewsWithIds.put(R.id.tv_mail_note, 20);
        sViewsWithIds.put(R.id.ll_mobile_number, 21);
        sViewsWithIds.put(R.id.tv_telnumber_title, 22);
        sViewsWithIds.put(R.id.ccp, 23);
        sViewsWithIds.put(R.id.et_mobile_number, 24);
        sViewsWithIds.put(R.id.tv_invalid_mobile, 25);
        sViewsWithIds.put(R.id.tv_telnumber_hint, 26);
        sViewsWithIds.put(R.id.btn_request_primary, 27);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings walks the view tree under root once and fills a 28-element array. The private
     * constructor then reads views from it by index.
     */
    public ContentRequestFscBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ContentRequestFscBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observable local fields, which matches localFieldIds 0 to 6 used
        // by updateLiveDataRegistration and onFieldChange. Each cast picks a slot in the order the
        // parent constructor takes its views, so a slot index must agree both with sViewsWithIds
        // and with that parameter's type.
        super(bindingComponent, root, 7
            , (com.google.android.material.button.MaterialButton) bindings[27]
            , (com.hbb20.CountryCodePicker) bindings[23]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (android.widget.EditText) bindings[24]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[21]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[18]
            , (com.google.android.material.textfield.TextInputLayout) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputLayout) bindings[15]
            , (com.google.android.material.textfield.TextInputLayout) bindings[14]
            , (com.google.android.material.textfield.TextInputLayout) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[22]
            );
        // Clearing the tags on the bound views removes the markers mapBindings used to find them,
        // now that each view is held in a field.
        this.etMailAddress.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textinputedittextRequestFirst.setTag(null);
        this.textinputedittextRequestLast.setTag(null);
        this.textinputedittextRequestNumber.setTag(null);
        this.textinputedittextRequestPlace.setTag(null);
        this.textinputedittextRequestPlz.setTag(null);
        this.textinputedittextRequestStreet.setTag(null);
        // Stores this binding on the root view, so the binding can later be found from the view.
        setRootTag(root);
        // This first invalidateAll sets only bit 0x100, which is part of every mask in
        // executeBindings. The first pass therefore reads all seven fields and also installs the
        // text watchers. The mDirtyFlags field initializer has already run at this point, and
        // invalidateAll overwrites it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is a plain assignment, not an OR. Any pending bits can be dropped because
                // 0x100 alone enables every block in executeBindings.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is still waiting for executeBindings to clear it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable ID 1 is known to this layout. Any other ID leaves the binding unchanged, and
     * the method returns false so the caller can tell the variable was not accepted.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the id of the requestFSCViewModel variable
        if (1 == variableId) {
            setRequestFSCViewModel((RequestFSCViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRequestFSCViewModel(@Nullable RequestFSCViewModel RequestFSCViewModel) {
        // A null model is accepted. The next pass then writes null into every text field and stops
        // observing the old model's LiveData fields.
        this.mRequestFSCViewModel = RequestFSCViewModel;
        synchronized(this) {
            // Bit 0x80 is part of each of the seven value masks, so the next pass re-reads every
            // field from the new model. It is not in the 0x100 mask, so the text watchers are not
            // installed again.
            mDirtyFlags |= 0x80L;
        }
        // Tells property-change callbacks registered on this binding that variable 1 changed.
        notifyPropertyChanged(1);
        // Schedules executeBindings instead of running it now, so several setter calls before the
        // next pass are folded into one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the first argument given to updateLiveDataRegistration: 0 lastName, 1
        // email, 2 plz, 3 firstName, 4 place, 5 number, 6 street. An unknown ID falls through to
        // false, which requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeRequestFSCViewModelLastName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeRequestFSCViewModelEmail((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeRequestFSCViewModelPlz((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeRequestFSCViewModelFirstName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeRequestFSCViewModelPlace((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeRequestFSCViewModelNumber((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeRequestFSCViewModelStreet((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a change reported as BR._all marks bit 0x1. The true result tells the base class that a
     * rebind is needed, while any other fieldId leaves the flags unchanged and returns false. The
     * six handlers below follow the same pattern, each with its own bit.
     */
    private boolean onChangeRequestFSCViewModelLastName(androidx.lifecycle.MutableLiveData<java.lang.String> RequestFSCViewModelLastName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Email uses bit 0x2, which the 0x182 masks in executeBindings test.
     */
    private boolean onChangeRequestFSCViewModelEmail(androidx.lifecycle.MutableLiveData<java.lang.String> RequestFSCViewModelEmail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Plz uses bit 0x4, which the 0x184 masks test.
     */
    private boolean onChangeRequestFSCViewModelPlz(androidx.lifecycle.MutableLiveData<java.lang.String> RequestFSCViewModelPlz, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * First name uses bit 0x8, which the 0x188 masks test.
     */
    private boolean onChangeRequestFSCViewModelFirstName(androidx.lifecycle.MutableLiveData<java.lang.String> RequestFSCViewModelFirstName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Place uses bit 0x10, which the 0x190 masks test.
     */
    private boolean onChangeRequestFSCViewModelPlace(androidx.lifecycle.MutableLiveData<java.lang.String> RequestFSCViewModelPlace, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Number uses bit 0x20, which the 0x1a0 masks test.
     */
    private boolean onChangeRequestFSCViewModelNumber(androidx.lifecycle.MutableLiveData<java.lang.String> RequestFSCViewModelNumber, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Street uses bit 0x40, which the 0x1c0 masks test.
     */
    private boolean onChangeRequestFSCViewModelStreet(androidx.lifecycle.MutableLiveData<java.lang.String> RequestFSCViewModelStreet, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs only the blocks whose mask shares a bit with the snapshot. Each block first reads a
     * LiveData field and its value, then later the matching text field is updated, so a change to
     * one field leaves the other six untouched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and the clear happen under the same lock. A change that arrives while
            // this pass runs sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String requestFSCViewModelLastNameGetValue = null;
        java.lang.String requestFSCViewModelEmailGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> requestFSCViewModelLastName = null;
        java.lang.String requestFSCViewModelPlzGetValue = null;
        java.lang.String requestFSCViewModelFirstNameGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> requestFSCViewModelEmail = null;
        java.lang.String requestFSCViewModelPlaceGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> requestFSCViewModelPlz = null;
        java.lang.String requestFSCViewModelNumberGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> requestFSCViewModelFirstName = null;
        java.lang.String requestFSCViewModelStreetGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> requestFSCViewModelPlace = null;
        // The model is read into a local once, so every block in this pass uses the same model
        // even if the setter runs meanwhile.
        RequestFSCViewModel requestFSCViewModel = mRequestFSCViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> requestFSCViewModelNumber = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> requestFSCViewModelStreet = null;

        // 0x181 combines the lastName bit 0x1 with the model bit 0x80 and the full-pass bit 0x100.
        // A new model or a full pass therefore re-reads lastName as well as a lastName change
        // does.
        if ((dirtyFlags & 0x181L) != 0) {


                if (requestFSCViewModel != null) {
                    // read requestFSCViewModel.lastName
                    requestFSCViewModelLastName = requestFSCViewModel.lastName;
                }
                // This runs even when the LiveData reference is null. Swapping to a null model or
                // a null field therefore drops the observer on the old LiveData, and slot 0 ties
                // later changes to case 0 in onFieldChange.
                updateLiveDataRegistration(0, requestFSCViewModelLastName);


                // With a null model or a null LiveData the value stays null, and setText below
                // receives null.
                if (requestFSCViewModelLastName != null) {
                    // read requestFSCViewModel.lastName.getValue()
                    requestFSCViewModelLastNameGetValue = requestFSCViewModelLastName.getValue();
                }
        }
        // Example: an email change sets only 0x2. Then 0x182 & 0x2 is 0x2, so this block runs,
        // while 0x181 & 0x2 is 0, so the lastName block is skipped.
        if ((dirtyFlags & 0x182L) != 0) {


                if (requestFSCViewModel != null) {
                    // read requestFSCViewModel.email
                    requestFSCViewModelEmail = requestFSCViewModel.email;
                }
                updateLiveDataRegistration(1, requestFSCViewModelEmail);


                if (requestFSCViewModelEmail != null) {
                    // read requestFSCViewModel.email.getValue()
                    requestFSCViewModelEmailGetValue = requestFSCViewModelEmail.getValue();
                }
        }
        if ((dirtyFlags & 0x184L) != 0) {


                if (requestFSCViewModel != null) {
                    // read requestFSCViewModel.plz
                    requestFSCViewModelPlz = requestFSCViewModel.plz;
                }
                // Slot 2 must match case 2 in onFieldChange, or plz changes would mark the wrong
                // bit.
                updateLiveDataRegistration(2, requestFSCViewModelPlz);


                if (requestFSCViewModelPlz != null) {
                    // read requestFSCViewModel.plz.getValue()
                    requestFSCViewModelPlzGetValue = requestFSCViewModelPlz.getValue();
                }
        }
        if ((dirtyFlags & 0x188L) != 0) {


                if (requestFSCViewModel != null) {
                    // read requestFSCViewModel.firstName
                    requestFSCViewModelFirstName = requestFSCViewModel.firstName;
                }
                // Slot 3 must match case 3 in onFieldChange, where the firstName handler sets 0x8.
                updateLiveDataRegistration(3, requestFSCViewModelFirstName);


                if (requestFSCViewModelFirstName != null) {
                    // read requestFSCViewModel.firstName.getValue()
                    requestFSCViewModelFirstNameGetValue = requestFSCViewModelFirstName.getValue();
                }
        }
        if ((dirtyFlags & 0x190L) != 0) {


                if (requestFSCViewModel != null) {
                    // read requestFSCViewModel.place
                    requestFSCViewModelPlace = requestFSCViewModel.place;
                }
                updateLiveDataRegistration(4, requestFSCViewModelPlace);


                if (requestFSCViewModelPlace != null) {
                    // read requestFSCViewModel.place.getValue()
                    requestFSCViewModelPlaceGetValue = requestFSCViewModelPlace.getValue();
                }
        }
        if ((dirtyFlags & 0x1a0L) != 0) {


                if (requestFSCViewModel != null) {
                    // read requestFSCViewModel.number
                    requestFSCViewModelNumber = requestFSCViewModel.number;
                }
                updateLiveDataRegistration(5, requestFSCViewModelNumber);


                if (requestFSCViewModelNumber != null) {
                    // read requestFSCViewModel.number.getValue()
                    requestFSCViewModelNumberGetValue = requestFSCViewModelNumber.getValue();
                }
        }
        if ((dirtyFlags & 0x1c0L) != 0) {


                if (requestFSCViewModel != null) {
                    // read requestFSCViewModel.street
                    requestFSCViewModelStreet = requestFSCViewModel.street;
                }
                updateLiveDataRegistration(6, requestFSCViewModelStreet);


                if (requestFSCViewModelStreet != null) {
                    // read requestFSCViewModel.street.getValue()
                    requestFSCViewModelStreetGetValue = requestFSCViewModelStreet.getValue();
                }
        }
        // This uses the same mask as the email read block, so the value is computed exactly when
        // it is written here.
        if ((dirtyFlags & 0x182L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etMailAddress, requestFSCViewModelEmailGetValue);
        }
        // Only a full pass, whose only source here is invalidateAll, installs the watchers. They
        // are not reinstalled when the model changes, because each inverse listener reads
        // mRequestFSCViewModel at the moment the text changes.
        if ((dirtyFlags & 0x100L) != 0) {

            // The watcher calls the given InverseBindingListener when the text changes. The
            // before, on and after callbacks are all null, so the inverse listener is the only
            // thing triggered.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etMailAddress, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etMailAddressandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textinputedittextRequestFirst, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textinputedittextRequestFirstandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textinputedittextRequestLast, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textinputedittextRequestLastandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textinputedittextRequestNumber, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textinputedittextRequestNumberandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textinputedittextRequestPlace, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textinputedittextRequestPlaceandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textinputedittextRequestPlz, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textinputedittextRequestPlzandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textinputedittextRequestStreet, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textinputedittextRequestStreetandroidTextAttrChanged);
        }
        // TextViewBindingAdapter.setText skips the update when the new text has the same content
        // as the shown text. This stops a loop: typing calls onChange, then setValue, then this
        // setText with identical text.
        if ((dirtyFlags & 0x188L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textinputedittextRequestFirst, requestFSCViewModelFirstNameGetValue);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textinputedittextRequestLast, requestFSCViewModelLastNameGetValue);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textinputedittextRequestNumber, requestFSCViewModelNumberGetValue);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textinputedittextRequestPlace, requestFSCViewModelPlaceGetValue);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textinputedittextRequestPlz, requestFSCViewModelPlzGetValue);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textinputedittextRequestStreet, requestFSCViewModelStreetGetValue);
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener etMailAddressandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the typed text into the model's email LiveData. If the model or its email field
        // is null, the text is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of requestFSCViewModel.email.getValue()
            //         is requestFSCViewModel.email.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etMailAddress);
            // requestFSCViewModel.email
            androidx.lifecycle.MutableLiveData<java.lang.String> requestFSCViewModelEmail = null;
            // requestFSCViewModel.email != null
            boolean requestFSCViewModelEmailJavaLangObjectNull = false;
            // requestFSCViewModel
            RequestFSCViewModel requestFSCViewModel = mRequestFSCViewModel;
            // requestFSCViewModel != null
            boolean requestFSCViewModelJavaLangObjectNull = false;



            // The field is read once into a local, so a concurrent setter call cannot turn it null
            // between the check and the use.
            requestFSCViewModelJavaLangObjectNull = (requestFSCViewModel) != (null);
            if (requestFSCViewModelJavaLangObjectNull) {




                requestFSCViewModelEmail = requestFSCViewModel.email;

                requestFSCViewModelEmailJavaLangObjectNull = (requestFSCViewModelEmail) != (null);
                if (requestFSCViewModelEmailJavaLangObjectNull) {




                    // setValue notifies the LiveData's observers, including the registration from
                    // executeBindings. That sets bit 0x2 and schedules a pass whose setText finds
                    // the text unchanged.
                    requestFSCViewModelEmail.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Writes the first-name field's text back into firstName. Its change then comes back as bit
     * 0x8.
     */
    private androidx.databinding.InverseBindingListener textinputedittextRequestFirstandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of requestFSCViewModel.firstName.getValue()
            //         is requestFSCViewModel.firstName.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(textinputedittextRequestFirst);
            // requestFSCViewModel.firstName
            androidx.lifecycle.MutableLiveData<java.lang.String> requestFSCViewModelFirstName1 = null;
            // requestFSCViewModel.firstName != null
            boolean requestFSCViewModelFirstNameJavaLangObjectNull = false;
            // requestFSCViewModel
            RequestFSCViewModel requestFSCViewModel = mRequestFSCViewModel;
            // requestFSCViewModel != null
            boolean requestFSCViewModelJavaLangObjectNull = false;



            requestFSCViewModelJavaLangObjectNull = (requestFSCViewModel) != (null);
            if (requestFSCViewModelJavaLangObjectNull) {




                requestFSCViewModelFirstName1 = requestFSCViewModel.firstName;

                requestFSCViewModelFirstNameJavaLangObjectNull = (requestFSCViewModelFirstName1) != (null);
                if (requestFSCViewModelFirstNameJavaLangObjectNull) {




                    requestFSCViewModelFirstName1.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Writes the last-name field's text back into lastName. Its change then comes back as bit 0x1.
     */
    private androidx.databinding.InverseBindingListener textinputedittextRequestLastandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of requestFSCViewModel.lastName.getValue()
            //         is requestFSCViewModel.lastName.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(textinputedittextRequestLast);
            // requestFSCViewModel.lastName
            androidx.lifecycle.MutableLiveData<java.lang.String> requestFSCViewModelLastName1 = null;
            // requestFSCViewModel.lastName != null
            boolean requestFSCViewModelLastNameJavaLangObjectNull = false;
            // requestFSCViewModel
            RequestFSCViewModel requestFSCViewModel = mRequestFSCViewModel;
            // requestFSCViewModel != null
            boolean requestFSCViewModelJavaLangObjectNull = false;



            requestFSCViewModelJavaLangObjectNull = (requestFSCViewModel) != (null);
            if (requestFSCViewModelJavaLangObjectNull) {




                requestFSCViewModelLastName1 = requestFSCViewModel.lastName;

                requestFSCViewModelLastNameJavaLangObjectNull = (requestFSCViewModelLastName1) != (null);
                if (requestFSCViewModelLastNameJavaLangObjectNull) {




                    requestFSCViewModelLastName1.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Writes the number field's text back into number. Its change then comes back as bit 0x20.
     */
    private androidx.databinding.InverseBindingListener textinputedittextRequestNumberandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of requestFSCViewModel.number.getValue()
            //         is requestFSCViewModel.number.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(textinputedittextRequestNumber);
            // requestFSCViewModel.number
            androidx.lifecycle.MutableLiveData<java.lang.String> requestFSCViewModelNumber1 = null;
            // requestFSCViewModel.number != null
            boolean requestFSCViewModelNumberJavaLangObjectNull = false;
            // requestFSCViewModel
            RequestFSCViewModel requestFSCViewModel = mRequestFSCViewModel;
            // requestFSCViewModel != null
            boolean requestFSCViewModelJavaLangObjectNull = false;



            requestFSCViewModelJavaLangObjectNull = (requestFSCViewModel) != (null);
            if (requestFSCViewModelJavaLangObjectNull) {




                requestFSCViewModelNumber1 = requestFSCViewModel.number;

                requestFSCViewModelNumberJavaLangObjectNull = (requestFSCViewModelNumber1) != (null);
                if (requestFSCViewModelNumberJavaLangObjectNull) {




                    requestFSCViewModelNumber1.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Writes the place field's text back into place. Its change then comes back as bit 0x10.
     */
    private androidx.databinding.InverseBindingListener textinputedittextRequestPlaceandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of requestFSCViewModel.place.getValue()
            //         is requestFSCViewModel.place.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(textinputedittextRequestPlace);
            // requestFSCViewModel.place != null
            boolean requestFSCViewModelPlaceJavaLangObjectNull = false;
            // requestFSCViewModel.place
            androidx.lifecycle.MutableLiveData<java.lang.String> requestFSCViewModelPlace1 = null;
            // requestFSCViewModel
            RequestFSCViewModel requestFSCViewModel = mRequestFSCViewModel;
            // requestFSCViewModel != null
            boolean requestFSCViewModelJavaLangObjectNull = false;



            requestFSCViewModelJavaLangObjectNull = (requestFSCViewModel) != (null);
            if (requestFSCViewModelJavaLangObjectNull) {




                requestFSCViewModelPlace1 = requestFSCViewModel.place;

                requestFSCViewModelPlaceJavaLangObjectNull = (requestFSCViewModelPlace1) != (null);
                if (requestFSCViewModelPlaceJavaLangObjectNull) {




                    requestFSCViewModelPlace1.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Writes the plz field's text back into plz. Its change then comes back as bit 0x4.
     */
    private androidx.databinding.InverseBindingListener textinputedittextRequestPlzandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of requestFSCViewModel.plz.getValue()
            //         is requestFSCViewModel.plz.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(textinputedittextRequestPlz);
            // requestFSCViewModel.plz != null
            boolean requestFSCViewModelPlzJavaLangObjectNull = false;
            // requestFSCViewModel.plz
            androidx.lifecycle.MutableLiveData<java.lang.String> requestFSCViewModelPlz1 = null;
            // requestFSCViewModel
            RequestFSCViewModel requestFSCViewModel = mRequestFSCViewModel;
            // requestFSCViewModel != null
            boolean requestFSCViewModelJavaLangObjectNull = false;



            requestFSCViewModelJavaLangObjectNull = (requestFSCViewModel) != (null);
            if (requestFSCViewModelJavaLangObjectNull) {




                requestFSCViewModelPlz1 = requestFSCViewModel.plz;

                requestFSCViewModelPlzJavaLangObjectNull = (requestFSCViewModelPlz1) != (null);
                if (requestFSCViewModelPlzJavaLangObjectNull) {




                    requestFSCViewModelPlz1.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Writes the street field's text back into street. Its change then comes back as bit 0x40.
     */
    private androidx.databinding.InverseBindingListener textinputedittextRequestStreetandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of requestFSCViewModel.street.getValue()
            //         is requestFSCViewModel.street.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(textinputedittextRequestStreet);
            // requestFSCViewModel.street != null
            boolean requestFSCViewModelStreetJavaLangObjectNull = false;
            // requestFSCViewModel.street
            androidx.lifecycle.MutableLiveData<java.lang.String> requestFSCViewModelStreet1 = null;
            // requestFSCViewModel
            RequestFSCViewModel requestFSCViewModel = mRequestFSCViewModel;
            // requestFSCViewModel != null
            boolean requestFSCViewModelJavaLangObjectNull = false;



            requestFSCViewModelJavaLangObjectNull = (requestFSCViewModel) != (null);
            if (requestFSCViewModelJavaLangObjectNull) {




                requestFSCViewModelStreet1 = requestFSCViewModel.street;

                requestFSCViewModelStreetJavaLangObjectNull = (requestFSCViewModelStreet1) != (null);
                if (requestFSCViewModelStreetJavaLangObjectNull) {




                    // As in the other listeners, nothing is written when either the model or the
                    // street LiveData is null.
                    requestFSCViewModelStreet1.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): requestFSCViewModel.lastName
        flag 1 (0x2L): requestFSCViewModel.email
        flag 2 (0x4L): requestFSCViewModel.plz
        flag 3 (0x8L): requestFSCViewModel.firstName
        flag 4 (0x10L): requestFSCViewModel.place
        flag 5 (0x20L): requestFSCViewModel.number
        flag 6 (0x40L): requestFSCViewModel.street
        flag 7 (0x80L): requestFSCViewModel
        flag 8 (0x100L): android.databinding.multiFieldMask
    flag mapping end*/
}
