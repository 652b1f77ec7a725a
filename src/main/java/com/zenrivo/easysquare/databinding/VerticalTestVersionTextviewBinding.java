/*
 * Binds the vertical_test_version_textview layout, whose only view is a VerticalTextView. bind
 * casts the inflated root to that type and stores the one instance as both rootView and
 * verticalTextViewTestVersion.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.util.VerticalTextView;

public final class VerticalTestVersionTextviewBinding implements ViewBinding {
  @NonNull
  private final VerticalTextView rootView;

  @NonNull
  public final VerticalTextView verticalTextViewTestVersion;

  private VerticalTestVersionTextviewBinding(@NonNull VerticalTextView rootView,
      @NonNull VerticalTextView verticalTextViewTestVersion) {
    this.rootView = rootView;
    this.verticalTextViewTestVersion = verticalTextViewTestVersion;
  }

  @Override
  @NonNull
  public VerticalTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalTestVersionTextviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalTestVersionTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only, so the value handed to bind is always the inflated
    // VerticalTextView; attaching happens through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.vertical_test_version_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalTestVersionTextviewBinding bind(@NonNull View rootView) {
    // This rejects null explicitly, because casting null would succeed and produce a binding with
    // null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException for any view that is not a VerticalTextView, so bind
    // accepts only a root of that type.
    VerticalTextView verticalTextViewTestVersion = (VerticalTextView) rootView;

    return new VerticalTestVersionTextviewBinding((VerticalTextView) rootView,
        verticalTextViewTestVersion);
  }
}
