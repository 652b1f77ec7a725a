/*
 * Holds typed references to the progress bar and the two text views of the dialog_load_form
 * layout. It obtains them either by inflating that layout or by binding an existing root.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrivo.easysquare.R;

/**
 * Instances come only from bind, which needs all three child views to be present under the root.
 */
public final class DialogLoadFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textViewDialogLoadFormMessage;

  @NonNull
  public final TextView textViewDialogLoadFormTitle;

  private DialogLoadFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull TextView textViewDialogLoadFormMessage,
      @NonNull TextView textViewDialogLoadFormTitle) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.textViewDialogLoadFormMessage = textViewDialogLoadFormMessage;
    this.textViewDialogLoadFormTitle = textViewDialogLoadFormTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, because the view is added with addView after
    // inflation rather than by the inflater.
    View root = inflater.inflate(R.layout.dialog_load_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadFormBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception
    int id;
    // The lookups run in order, and id keeps the last one tried. A null result breaks out with id
    // naming the first missing view.
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textViewDialogLoadFormMessage;
      TextView textViewDialogLoadFormMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogLoadFormMessage == null) {
        break missingId;
      }

      id = R.id.textViewDialogLoadFormTitle;
      TextView textViewDialogLoadFormTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogLoadFormTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another type throws ClassCastException
      // here rather than the missing-view exception.
      return new DialogLoadFormBinding((ConstraintLayout) rootView, progressBar,
          textViewDialogLoadFormMessage, textViewDialogLoadFormTitle);
    }
    // This is reached only through a break, and the message includes the resource name of the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
