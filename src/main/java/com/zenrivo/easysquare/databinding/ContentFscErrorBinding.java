/*
 * Resolves the five required children of the content_fsc_error layout into final fields of one
 * holder: two material buttons, a custom IconTextView and two text views. Callers get it either
 * from inflate, which builds the layout and delegates to bind, or from bind on a hierarchy they
 * already have. Every field is filled, or construction fails with a NullPointerException naming
 * the first absent ID. Code reading the fields therefore never sees null.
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
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.util.widget.IconTextView;

public final class ContentFscErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnConfirmationError;

  @NonNull
  public final MaterialButton btnConfirmationPrimary;

  @NonNull
  public final IconTextView iconConfirmationStatus;

  @NonNull
  public final TextView textviewConfirmationText;

  @NonNull
  public final TextView textviewThanksText;

  private ContentFscErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnConfirmationError,
      @NonNull MaterialButton btnConfirmationPrimary,
      @NonNull IconTextView iconConfirmationStatus,
      @NonNull TextView textviewConfirmationText, @NonNull TextView textviewThanksText) {
    this.rootView = rootView;
    this.btnConfirmationError = btnConfirmationError;
    this.btnConfirmationPrimary = btnConfirmationPrimary;
    this.iconConfirmationStatus = iconConfirmationStatus;
    this.textviewConfirmationText = textviewConfirmationText;
    this.textviewThanksText = textviewThanksText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentFscErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentFscErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards means bind is always handed
    // the layout's own root. Calling this with attachToParent true and a null parent throws on
    // addView.
    View root = inflater.inflate(R.layout.content_fsc_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentFscErrorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order the fields are declared, and id is overwritten before each one, so
    // on the first null it still holds the failing ID. If both buttons exist but
    // icon_confirmation_status does not, the block exits after the third lookup and the message
    // names that icon.
    missingId: {
      id = R.id.btn_confirmation_error;
      MaterialButton btnConfirmationError = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmationError == null) {
        break missingId;
      }

      id = R.id.btn_confirmation_primary;
      MaterialButton btnConfirmationPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmationPrimary == null) {
        break missingId;
      }

      id = R.id.icon_confirmation_status;
      // The generic lookup is cast to IconTextView at this assignment. If the view with this ID is
      // of another class, it throws ClassCastException instead of reaching the null check.
      IconTextView iconConfirmationStatus = ViewBindings.findChildViewById(rootView, id);
      if (iconConfirmationStatus == null) {
        break missingId;
      }

      id = R.id.textview_confirmation_text;
      TextView textviewConfirmationText = ViewBindings.findChildViewById(rootView, id);
      if (textviewConfirmationText == null) {
        break missingId;
      }

      id = R.id.textview_thanks_text;
      TextView textviewThanksText = ViewBindings.findChildViewById(rootView, id);
      if (textviewThanksText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. This cast runs only after all five children were
      // found.
      return new ContentFscErrorBinding((ConstraintLayout) rootView, btnConfirmationError,
          btnConfirmationPrimary, iconConfirmationStatus, textviewConfirmationText,
          textviewThanksText);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
