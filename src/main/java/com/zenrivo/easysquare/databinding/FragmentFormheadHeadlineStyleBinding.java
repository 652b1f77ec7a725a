/*
 * Binds the fragment_formhead_headline_style layout, whose only view is its MaterialTextView root,
 * so the binding needs no child lookups and cannot report a missing ID.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.zenrivo.easysquare.R;

public final class FragmentFormheadHeadlineStyleBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  @NonNull
  public final MaterialTextView textViewHeadlineStyleTitle;

  private FragmentFormheadHeadlineStyleBinding(@NonNull MaterialTextView rootView,
      @NonNull MaterialTextView textViewHeadlineStyleTitle) {
    this.rootView = rootView;
    this.textViewHeadlineStyleTitle = textViewHeadlineStyleTitle;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormheadHeadlineStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormheadHeadlineStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does, so bind gets the text view rather than parent.
    View root = inflater.inflate(R.layout.fragment_formhead_headline_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormheadHeadlineStyleBinding bind(@NonNull View rootView) {
    // The explicit check turns a null argument into a NullPointerException named rootView, because
    // Java does not enforce the @NonNull annotation at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The title field and the root are the same view; a root of any other type fails this cast
    // with ClassCastException.
    MaterialTextView textViewHeadlineStyleTitle = (MaterialTextView) rootView;

    return new FragmentFormheadHeadlineStyleBinding((MaterialTextView) rootView,
        textViewHeadlineStyleTitle);
  }
}
