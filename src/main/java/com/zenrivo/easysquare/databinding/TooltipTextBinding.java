/*
 * Binds the tooltip_text layout, whose whole tree is a single TextView. inflate builds the tree
 * and bind casts the root, so rootView and tooltipText hold the same view.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrivo.easysquare.R;

public final class TooltipTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tooltipText;

  private TooltipTextBinding(@NonNull TextView rootView, @NonNull TextView tooltipText) {
    this.rootView = rootView;
    this.tooltipText = tooltipText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TooltipTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TooltipTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and attaching is done by addView, so the
    // returned root stays the TextView; a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.tooltip_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TooltipTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      // A null root is rejected here with the message rootView; otherwise it would slip through
      // the casts and leave the non-null fields holding null.
      throw new NullPointerException("rootView");
    }

    TextView tooltipText = (TextView) rootView;

    return new TooltipTextBinding((TextView) rootView, tooltipText);
  }
}
