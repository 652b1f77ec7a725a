/*
 * Binds the include_toolbar layout, whose root is itself an AppCompat Toolbar, so getRoot and
 * easyToolbar return the same object. The inflate overloads inflate without attaching, add the
 * view to the parent when asked, then call bind, which rejects null and casts.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.zenrivo.easysquare.R;

public final class IncludeToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar easyToolbar;

  private IncludeToolbarBinding(@NonNull Toolbar rootView, @NonNull Toolbar easyToolbar) {
    this.rootView = rootView;
    this.easyToolbar = easyToolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeToolbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is made here, because easyToolbar is the root view itself. A root that is
    // not a Toolbar throws ClassCastException at this cast.
    Toolbar easyToolbar = (Toolbar) rootView;

    return new IncludeToolbarBinding((Toolbar) rootView, easyToolbar);
  }
}
