/*
 * Ties the content_request_fsc layout's views to a RequestFSCViewModel: the constructor stores one
 * final reference per view, and the view model sits in a bindable field. The static factories
 * either inflate that layout or attach to a view already inflated from it. Each overload without a
 * component argument passes DataBindingUtil.getDefaultComponent() to the overload that takes one.
 * The abstract setter is left for a subclass, while the getter only reads the stored field.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.usecases.onboarding.viewmodel.RequestFSCViewModel;

/**
 * Abstract because setRequestFSCViewModel has no body here; instances are obtained only through
 * inflate or bind, which go through ViewDataBinding rather than calling the protected constructor.
 */
public abstract class ContentRequestFscBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnRequestPrimary;

  @NonNull
  public final CountryCodePicker ccp;

  @NonNull
  public final TextInputEditText etMailAddress;

  @NonNull
  public final EditText etMobileNumber;

  @NonNull
  public final LinearLayout llMailAddress;

  @NonNull
  public final LinearLayout llMobileNumber;

  @NonNull
  public final TextInputEditText textinputedittextRequestFirst;

  @NonNull
  public final TextInputEditText textinputedittextRequestLast;

  @NonNull
  public final TextInputEditText textinputedittextRequestNumber;

  @NonNull
  public final TextInputEditText textinputedittextRequestPlace;

  @NonNull
  public final TextInputEditText textinputedittextRequestPlz;

  @NonNull
  public final TextInputEditText textinputedittextRequestStreet;

  @NonNull
  public final TextInputLayout textinputlayoutMailAddress;

  @NonNull
  public final TextInputLayout textinputlayoutRequestFirst;

  @NonNull
  public final TextInputLayout textinputlayoutRequestLast;

  @NonNull
  public final TextInputLayout textinputlayoutRequestNumber;

  @NonNull
  public final TextInputLayout textinputlayoutRequestPlace;

  @NonNull
  public final TextInputLayout textinputlayoutRequestPlz;

  @NonNull
  public final TextInputLayout textinputlayoutRequestStreet;

  @NonNull
  public final TextView textviewRemark;

  @NonNull
  public final TextView textviewRequestTitleprofile;

  @NonNull
  public final TextView tvInvalidMail;

  @NonNull
  public final TextView tvInvalidMobile;

  @NonNull
  public final TextView tvMailNote;

  @NonNull
  public final TextView tvMailaddrTitle;

  @NonNull
  public final TextView tvTelnumberHint;

  @NonNull
  public final TextView tvTelnumberTitle;

  @Bindable
  protected RequestFSCViewModel mRequestFSCViewModel;

  protected ContentRequestFscBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnRequestPrimary, CountryCodePicker ccp, TextInputEditText etMailAddress,
      EditText etMobileNumber, LinearLayout llMailAddress, LinearLayout llMobileNumber,
      TextInputEditText textinputedittextRequestFirst,
      TextInputEditText textinputedittextRequestLast,
      TextInputEditText textinputedittextRequestNumber,
      TextInputEditText textinputedittextRequestPlace,
      TextInputEditText textinputedittextRequestPlz,
      TextInputEditText textinputedittextRequestStreet,
      TextInputLayout textinputlayoutMailAddress, TextInputLayout textinputlayoutRequestFirst,
      TextInputLayout textinputlayoutRequestLast, TextInputLayout textinputlayoutRequestNumber,
      TextInputLayout textinputlayoutRequestPlace, TextInputLayout textinputlayoutRequestPlz,
      TextInputLayout textinputlayoutRequestStreet, TextView textviewRemark,
      TextView textviewRequestTitleprofile, TextView tvInvalidMail, TextView tvInvalidMobile,
      TextView tvMailNote, TextView tvMailaddrTitle, TextView tvTelnumberHint,
      TextView tvTelnumberTitle) {
    // Must run first, as Java requires; the binding component, the root view and the local field
    // count go to ViewDataBinding, which tracks observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRequestPrimary = btnRequestPrimary;
    this.ccp = ccp;
    this.etMailAddress = etMailAddress;
    this.etMobileNumber = etMobileNumber;
    this.llMailAddress = llMailAddress;
    this.llMobileNumber = llMobileNumber;
    this.textinputedittextRequestFirst = textinputedittextRequestFirst;
    this.textinputedittextRequestLast = textinputedittextRequestLast;
    this.textinputedittextRequestNumber = textinputedittextRequestNumber;
    this.textinputedittextRequestPlace = textinputedittextRequestPlace;
    this.textinputedittextRequestPlz = textinputedittextRequestPlz;
    this.textinputedittextRequestStreet = textinputedittextRequestStreet;
    this.textinputlayoutMailAddress = textinputlayoutMailAddress;
    this.textinputlayoutRequestFirst = textinputlayoutRequestFirst;
    this.textinputlayoutRequestLast = textinputlayoutRequestLast;
    this.textinputlayoutRequestNumber = textinputlayoutRequestNumber;
    this.textinputlayoutRequestPlace = textinputlayoutRequestPlace;
    this.textinputlayoutRequestPlz = textinputlayoutRequestPlz;
    this.textinputlayoutRequestStreet = textinputlayoutRequestStreet;
    this.textviewRemark = textviewRemark;
    this.textviewRequestTitleprofile = textviewRequestTitleprofile;
    this.tvInvalidMail = tvInvalidMail;
    this.tvInvalidMobile = tvInvalidMobile;
    this.tvMailNote = tvMailNote;
    this.tvMailaddrTitle = tvMailaddrTitle;
    this.tvTelnumberHint = tvTelnumberHint;
    this.tvTelnumberTitle = tvTelnumberTitle;
  }

  /**
   * Accepts null, so callers may pass null to leave the layout without a view model; any value
   * read back through getRequestFSCViewModel depends on how a subclass stores it.
   */
  public abstract void setRequestFSCViewModel(@Nullable RequestFSCViewModel requestFSCViewModel);

  @Nullable
  public RequestFSCViewModel getRequestFSCViewModel() {
    return mRequestFSCViewModel;
  }

  @NonNull
  public static ContentRequestFscBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument inflate, with the process-wide default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentRequestFscBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.content_request_fsc under root; with attachToRoot true the inflated view
    // is added to root, and with false root only supplies layout parameters.
    return ViewDataBinding.<ContentRequestFscBinding>inflateInternal(inflater, R.layout.content_request_fsc, root, attachToRoot, component);
  }

  @NonNull
  public static ContentRequestFscBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the two-argument overload, which inflates with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentRequestFscBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false means the new view is detached and the root element's layout
    // parameters are not applied; the caller must add the returned root view somewhere.
    return ViewDataBinding.<ContentRequestFscBinding>inflateInternal(inflater, R.layout.content_request_fsc, null, false, component);
  }

  public static ContentRequestFscBinding bind(@NonNull View view) {
    // For a view already inflated from content_request_fsc; uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentRequestFscBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the base class build the binding for that specific layout, and the cast
    // narrows the returned ViewDataBinding to this type.
    return (ContentRequestFscBinding)bind(component, view, R.layout.content_request_fsc);
  }
}
