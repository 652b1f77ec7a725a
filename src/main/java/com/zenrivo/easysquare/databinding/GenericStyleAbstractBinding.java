/*
 * Wraps the generic_style_abstract layout, whose root is itself a single TextView. bind does no
 * child lookup. It treats the root view as the text view, so getRoot and
 * textViewGenericStyleAbstract refer to the same object.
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

public final class GenericStyleAbstractBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textViewGenericStyleAbstract;

  private GenericStyleAbstractBinding(@NonNull TextView rootView,
      @NonNull TextView textViewGenericStyleAbstract) {
    this.rootView = rootView;
    this.textViewGenericStyleAbstract = textViewGenericStyleAbstract;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericStyleAbstractBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericStyleAbstractBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.generic_style_abstract, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericStyleAbstractBinding bind(@NonNull View rootView) {
    // The only failure check in this bind: a null root throws NullPointerException with the
    // message "rootView", since there are no child IDs to report.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-TextView root makes this cast throw ClassCastException, since the root is used
    // directly as the text view.
    TextView textViewGenericStyleAbstract = (TextView) rootView;

    // The same view is passed as both root and field, so changes made through either reference
    // affect one and the same widget.
    return new GenericStyleAbstractBinding((TextView) rootView, textViewGenericStyleAbstract);
  }
}
