/*
 * Binds the signature activity layout: inflates it, then resolves a button container, a
 * SignaturePad, a title and three button TextViews by ID. Each is found once and kept in a final
 * field for callers. Lookups run in a fixed order, and the first missing view makes bind throw
 * with that ID's resource name.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.zenrivo.easysquare.R;

public final class ActivitySignatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout buttonsContainer;

  @NonNull
  public final TextView signatureDoneButton;

  /**
   * Drawing surface from the signaturepad library; the layout view with this ID must be a
   * SignaturePad or a subclass.
   */
  @NonNull
  public final SignaturePad signaturePad;

  @NonNull
  public final TextView signaturePadTitle;

  @NonNull
  public final TextView signatureSaveButton;

  @NonNull
  public final TextView signatureSummaryButton;

  private ActivitySignatureBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout buttonsContainer, @NonNull TextView signatureDoneButton,
      @NonNull SignaturePad signaturePad, @NonNull TextView signaturePadTitle,
      @NonNull TextView signatureSaveButton, @NonNull TextView signatureSummaryButton) {
    this.rootView = rootView;
    this.buttonsContainer = buttonsContainer;
    this.signatureDoneButton = signatureDoneButton;
    this.signaturePad = signaturePad;
    this.signaturePadTitle = signaturePadTitle;
    this.signatureSaveButton = signatureSaveButton;
    this.signatureSummaryButton = signatureSummaryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so bind receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_signature, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignatureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before every lookup; the order is buttons_container, signature_doneButton,
      // signature_pad, signature_pad_title, signature_saveButton, signature_summaryButton.
      id = R.id.buttons_container;
      ConstraintLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.signature_doneButton;
      // The three buttons are TextViews in the layout, so click handling is attached to TextView
      // fields, not Button fields.
      TextView signatureDoneButton = ViewBindings.findChildViewById(rootView, id);
      if (signatureDoneButton == null) {
        break missingId;
      }

      id = R.id.signature_pad;
      SignaturePad signaturePad = ViewBindings.findChildViewById(rootView, id);
      if (signaturePad == null) {
        break missingId;
      }

      id = R.id.signature_pad_title;
      TextView signaturePadTitle = ViewBindings.findChildViewById(rootView, id);
      if (signaturePadTitle == null) {
        break missingId;
      }

      id = R.id.signature_saveButton;
      TextView signatureSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (signatureSaveButton == null) {
        break missingId;
      }

      id = R.id.signature_summaryButton;
      TextView signatureSummaryButton = ViewBindings.findChildViewById(rootView, id);
      if (signatureSummaryButton == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root must be a LinearLayout, or this cast
      // throws.
      return new ActivitySignatureBinding((LinearLayout) rootView, buttonsContainer,
          signatureDoneButton, signaturePad, signaturePadTitle, signatureSaveButton,
          signatureSummaryButton);
    }
    // id still holds the ID that broke out of the block, so the message names that view, for
    // example signature_pad if the pad is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
