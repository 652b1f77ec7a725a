/*
 * Binds the fragment_form layout, a FrameLayout root that holds a ConstraintLayout, a
 * NumberFieldKeyboard, an ImageView, a ProgressBar and a RecyclerView, and exposes them as final
 * fields. inflate inflates without attaching, optionally adds the root to the parent, and hands
 * the root to bind. bind resolves each child by ID in a fixed order and throws on the first one it
 * cannot find.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.NumberFieldKeyboard;

public final class FragmentFormBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final NumberFieldKeyboard customKeyboard;

  @NonNull
  public final ImageView formViewEmptyBoxImage;

  /**
   * Not a child lookup: bind assigns the root view itself to this field, so fragmentContainer and
   * getRoot return the same object.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ProgressBar progressForm;

  @NonNull
  public final RecyclerView rvForm;

  private FragmentFormBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clContainer, @NonNull NumberFieldKeyboard customKeyboard,
      @NonNull ImageView formViewEmptyBoxImage, @NonNull FrameLayout fragmentContainer,
      @NonNull ProgressBar progressForm, @NonNull RecyclerView rvForm) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.customKeyboard = customKeyboard;
    this.formViewEmptyBoxImage = formViewEmptyBoxImage;
    this.fragmentContainer = fragmentContainer;
    this.progressForm = progressForm;
    this.rvForm = rvForm;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached only after inflation, so bind receives the layout root. A null parent
    // combined with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.fragment_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order cl_container, custom_keyboard, formView_emptyBoxImage,
    // progress_form, rv_form. A break leaves id at the ID that failed, so if the keyboard and the
    // image are both missing, the message names only custom_keyboard.
    missingId: {
      id = R.id.cl_container;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.custom_keyboard;
      NumberFieldKeyboard customKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (customKeyboard == null) {
        break missingId;
      }

      id = R.id.formView_emptyBoxImage;
      ImageView formViewEmptyBoxImage = ViewBindings.findChildViewById(rootView, id);
      if (formViewEmptyBoxImage == null) {
        break missingId;
      }

      // No null check is needed because the root is already non-null. The cast throws
      // ClassCastException if the layout root is not a FrameLayout.
      FrameLayout fragmentContainer = (FrameLayout) rootView;

      id = R.id.progress_form;
      ProgressBar progressForm = ViewBindings.findChildViewById(rootView, id);
      if (progressForm == null) {
        break missingId;
      }

      id = R.id.rv_form;
      RecyclerView rvForm = ViewBindings.findChildViewById(rootView, id);
      if (rvForm == null) {
        break missingId;
      }

      return new FragmentFormBinding((FrameLayout) rootView, clContainer, customKeyboard,
          formViewEmptyBoxImage, fragmentContainer, progressForm, rvForm);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    // It throws Resources.NotFoundException if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
