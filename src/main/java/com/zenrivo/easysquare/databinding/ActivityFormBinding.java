/*
 * Binds the form activity layout: inflates it, then fetches a fragment container and an included
 * label layout by ID, binding the include through its own VerticalTestVersionTextviewBinding.
 * References are resolved once, so callers use the final fields rather than repeated lookups. A
 * missing child makes bind throw with the resource name of the first absent ID.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrivo.easysquare.R;

public final class ActivityFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final VerticalTestVersionTextviewBinding testVersionLabelFormActivity;

  private ActivityFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer,
      @NonNull VerticalTestVersionTextviewBinding testVersionLabelFormActivity) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.testVersionLabelFormActivity = testVersionLabelFormActivity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by hand below, so bind gets the inflated root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_form, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup so the label block's exit can report which ID failed.
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.testVersionLabelFormActivity;
      // The include is first located as a plain View and then bound, so the nested binding
      // resolves its own children inside it.
      View testVersionLabelFormActivity = ViewBindings.findChildViewById(rootView, id);
      if (testVersionLabelFormActivity == null) {
        break missingId;
      }
      VerticalTestVersionTextviewBinding binding_testVersionLabelFormActivity = VerticalTestVersionTextviewBinding.bind(testVersionLabelFormActivity);

      // The root must be a ConstraintLayout, or this cast throws.
      return new ActivityFormBinding((ConstraintLayout) rootView, fragmentContainer,
          binding_testVersionLabelFormActivity);
    }
    // Reached only through a break; id holds the first ID not found, in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
