/*
 * Exposes the views of the content_input_fsc layout, all of them required children of a
 * ConstraintLayout root. They are three action buttons, a text input layout with its edit text,
 * and five text views. inflate creates the tree and calls bind, which finds each child by ID in a
 * fixed order. bind stops at the first absent child and throws with its resource name; otherwise
 * it passes all ten references to the private constructor.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenrivo.easysquare.R;

public final class ContentInputFscBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton inputFscBtnActivate;

  @NonNull
  public final MaterialButton inputFscBtnRequest;

  @NonNull
  public final MaterialButton inputFscBtnScan;

  /**
   * The edit text and its TextInputLayout are separate fields found independently. The binding
   * does not check that one is nested in the other.
   */
  @NonNull
  public final TextInputEditText textinputedittextInputQr;

  @NonNull
  public final TextInputLayout textinputlayoutInputQr;

  @NonNull
  public final TextView textviewInputInfo1;

  @NonNull
  public final TextView textviewInputInfo2;

  @NonNull
  public final TextView textviewInputRequestfsc;

  @NonNull
  public final TextView textviewInputTitlefsc;

  @NonNull
  public final TextView textviewInputTopnote;

  /**
   * Only bind calls this, and only after every lookup succeeded, so all fields are non-null for
   * the whole life of the binding.
   */
  private ContentInputFscBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton inputFscBtnActivate, @NonNull MaterialButton inputFscBtnRequest,
      @NonNull MaterialButton inputFscBtnScan,
      @NonNull TextInputEditText textinputedittextInputQr,
      @NonNull TextInputLayout textinputlayoutInputQr, @NonNull TextView textviewInputInfo1,
      @NonNull TextView textviewInputInfo2, @NonNull TextView textviewInputRequestfsc,
      @NonNull TextView textviewInputTitlefsc, @NonNull TextView textviewInputTopnote) {
    this.rootView = rootView;
    this.inputFscBtnActivate = inputFscBtnActivate;
    this.inputFscBtnRequest = inputFscBtnRequest;
    this.inputFscBtnScan = inputFscBtnScan;
    this.textinputedittextInputQr = textinputedittextInputQr;
    this.textinputlayoutInputQr = textinputlayoutInputQr;
    this.textviewInputInfo1 = textviewInputInfo1;
    this.textviewInputInfo2 = textviewInputInfo2;
    this.textviewInputRequestfsc = textviewInputRequestfsc;
    this.textviewInputTitlefsc = textviewInputTitlefsc;
    this.textviewInputTopnote = textviewInputTopnote;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentInputFscBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout params from the resource are not applied, since there
    // is no container to generate them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentInputFscBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root even when a
    // parent is given. addView below does the attaching and needs parent to be non-null.
    View root = inflater.inflate(R.layout.content_input_fsc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentInputFscBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before every lookup, so it always names the view being searched for, and a break
    // carries that value to the throw. If the three buttons and the edit text are found but
    // textinputlayout_input_qr is not, the fifth lookup breaks and the exception names
    // textinputlayout_input_qr.
    missingId: {
      id = R.id.input_fsc_btn_activate;
      MaterialButton inputFscBtnActivate = ViewBindings.findChildViewById(rootView, id);
      if (inputFscBtnActivate == null) {
        break missingId;
      }

      id = R.id.input_fsc_btn_request;
      MaterialButton inputFscBtnRequest = ViewBindings.findChildViewById(rootView, id);
      if (inputFscBtnRequest == null) {
        break missingId;
      }

      id = R.id.input_fsc_btn_scan;
      MaterialButton inputFscBtnScan = ViewBindings.findChildViewById(rootView, id);
      if (inputFscBtnScan == null) {
        break missingId;
      }

      id = R.id.textinputedittext_input_qr;
      // The generic lookup is cast to TextInputEditText at this assignment. A view of a different
      // class under this ID throws ClassCastException rather than reaching the null check.
      TextInputEditText textinputedittextInputQr = ViewBindings.findChildViewById(rootView, id);
      if (textinputedittextInputQr == null) {
        break missingId;
      }

      id = R.id.textinputlayout_input_qr;
      TextInputLayout textinputlayoutInputQr = ViewBindings.findChildViewById(rootView, id);
      if (textinputlayoutInputQr == null) {
        break missingId;
      }

      id = R.id.textview_input_info1;
      TextView textviewInputInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (textviewInputInfo1 == null) {
        break missingId;
      }

      id = R.id.textview_input_info2;
      TextView textviewInputInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (textviewInputInfo2 == null) {
        break missingId;
      }

      id = R.id.textview_input_requestfsc;
      TextView textviewInputRequestfsc = ViewBindings.findChildViewById(rootView, id);
      if (textviewInputRequestfsc == null) {
        break missingId;
      }

      id = R.id.textview_input_titlefsc;
      TextView textviewInputTitlefsc = ViewBindings.findChildViewById(rootView, id);
      if (textviewInputTitlefsc == null) {
        break missingId;
      }

      id = R.id.textview_input_topnote;
      TextView textviewInputTopnote = ViewBindings.findChildViewById(rootView, id);
      if (textviewInputTopnote == null) {
        break missingId;
      }

      // The root is cast only now, so a root of the wrong type is detected after the children, not
      // before.
      return new ContentInputFscBinding((ConstraintLayout) rootView, inputFscBtnActivate,
          inputFscBtnRequest, inputFscBtnScan, textinputedittextInputQr, textinputlayoutInputQr,
          textviewInputInfo1, textviewInputInfo2, textviewInputRequestfsc, textviewInputTitlefsc,
          textviewInputTopnote);
    }
    // This path is reached only by a break; a successful bind has already returned above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
