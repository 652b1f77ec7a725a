/*
 * View binding for the include_tooltip_button layout, whose root is an IconTextView. The inflate
 * methods inflate the layout and pass its root to bind, which wraps it.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.util.widget.IconTextView;

public final class IncludeTooltipButtonBinding implements ViewBinding {
  @NonNull
  private final IconTextView rootView;

  private IncludeTooltipButtonBinding(@NonNull IconTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public IconTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTooltipButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTooltipButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params. When attachToParent is true
    // the view is added by hand, and parent must then be non-null.
    View root = inflater.inflate(R.layout.include_tooltip_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTooltipButtonBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, which is why the null check is written out.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the root is not an IconTextView.
    return new IncludeTooltipButtonBinding((IconTextView) rootView);
  }
}
