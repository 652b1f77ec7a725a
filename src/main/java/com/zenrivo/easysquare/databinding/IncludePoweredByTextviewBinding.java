/*
 * Wraps the include_powered_by_textview layout, whose root is a FrameLayout, and exposes only that
 * root with no child references. Both inflate overloads inflate without attaching, add the view to
 * the parent when asked, then call bind, which only checks for null and casts.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrivo.easysquare.R;

public final class IncludePoweredByTextviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private IncludePoweredByTextviewBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludePoweredByTextviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludePoweredByTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_powered_by_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludePoweredByTextviewBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so without this check a binding could hold a null root. The
    // check fails early with a message naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException here.
    return new IncludePoweredByTextviewBinding((FrameLayout) rootView);
  }
}
