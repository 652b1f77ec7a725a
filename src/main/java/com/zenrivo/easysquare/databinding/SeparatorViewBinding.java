/*
 * Wraps the separator_view layout as a binding that holds only a root View and no child
 * references. The inflate overloads inflate detached, add the view to the parent when asked, then
 * call bind.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrivo.easysquare.R;

public final class SeparatorViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private SeparatorViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SeparatorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeparatorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so the parent only supplies layout parameters. A true
    // attachToParent needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.separator_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeparatorViewBinding bind(@NonNull View rootView) {
    // This check keeps a binding from holding a null root. No cast follows, so any non-null view
    // is accepted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SeparatorViewBinding(rootView);
  }
}
