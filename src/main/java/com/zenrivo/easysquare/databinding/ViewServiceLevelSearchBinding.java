/*
 * Binds the view_service_level_search layout: a ConstraintLayout root whose descendants include a
 * TextInputLayout, an AutoCompleteTextView drop-down and a FrameLayout separator. inflate builds
 * the tree and passes the root to bind. bind fetches the three children by id and throws, naming
 * the first one it cannot find. serviceLevelSearchLayout is not a child but the root itself, so it
 * and getRoot() refer to one view.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.zenrivo.easysquare.R;

public final class ViewServiceLevelSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutoCompleteTextView resultDropDown;

  @NonNull
  public final FrameLayout searchfieldSeparator;

  @NonNull
  public final ConstraintLayout serviceLevelSearchLayout;

  @NonNull
  public final TextInputLayout tilServiceLevelSearch;

  private ViewServiceLevelSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutoCompleteTextView resultDropDown, @NonNull FrameLayout searchfieldSeparator,
      @NonNull ConstraintLayout serviceLevelSearchLayout,
      @NonNull TextInputLayout tilServiceLevelSearch) {
    this.rootView = rootView;
    this.resultDropDown = resultDropDown;
    this.searchfieldSeparator = searchfieldSeparator;
    this.serviceLevelSearchLayout = serviceLevelSearchLayout;
    this.tilServiceLevelSearch = tilServiceLevelSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewServiceLevelSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewServiceLevelSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can create matching layout params; the root is
    // attached afterwards by addView, which fails if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.view_service_level_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewServiceLevelSearchBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id set.
    int id;
    // Lookups run in the order resultDropDown, searchfield_separator, tilServiceLevelSearch, and
    // the first miss breaks out with id set to that view's id. For example, if only the separator
    // is absent, the drop-down is found, id becomes R.id.searchfield_separator, and the exception
    // names it.
    missingId: {
      id = R.id.resultDropDown;
      AutoCompleteTextView resultDropDown = ViewBindings.findChildViewById(rootView, id);
      if (resultDropDown == null) {
        break missingId;
      }

      id = R.id.searchfield_separator;
      FrameLayout searchfieldSeparator = ViewBindings.findChildViewById(rootView, id);
      if (searchfieldSeparator == null) {
        break missingId;
      }

      // This is taken from the root rather than looked up, so id is unchanged here; the cast
      // throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout serviceLevelSearchLayout = (ConstraintLayout) rootView;

      id = R.id.tilServiceLevelSearch;
      TextInputLayout tilServiceLevelSearch = ViewBindings.findChildViewById(rootView, id);
      if (tilServiceLevelSearch == null) {
        break missingId;
      }

      return new ViewServiceLevelSearchBinding((ConstraintLayout) rootView, resultDropDown,
          searchfieldSeparator, serviceLevelSearchLayout, tilServiceLevelSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
