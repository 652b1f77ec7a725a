/*
 * Holds typed references to the views of the content_staggered layout, obtained either by
 * inflating that layout or by looking them up under an existing root. Both inflate methods end in
 * bind, which finds each required child by ID and wraps the included test-version label in its own
 * binding. bind throws as soon as any required child is missing.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.usecases.servicelevelsearch.ServiceLevelSearch;

/**
 * Every field is final and set once in the private constructor, and the only way to create an
 * instance is bind.
 */
public final class ContentStaggeredBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView serviceListRecycler;

  @NonNull
  public final ServiceLevelSearch slsServiceList;

  @NonNull
  public final VerticalTestVersionTextviewBinding testVersionLabelStaggeredActivity;

  @NonNull
  public final ConstraintLayout tileLayoutContainer;

  /**
   * rootView and tileLayoutContainer are given the same object by bind.
   */
  private ContentStaggeredBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView serviceListRecycler, @NonNull ServiceLevelSearch slsServiceList,
      @NonNull VerticalTestVersionTextviewBinding testVersionLabelStaggeredActivity,
      @NonNull ConstraintLayout tileLayoutContainer) {
    this.rootView = rootView;
    this.serviceListRecycler = serviceListRecycler;
    this.slsServiceList = slsServiceList;
    this.testVersionLabelStaggeredActivity = testVersionLabelStaggeredActivity;
    this.tileLayoutContainer = tileLayoutContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentStaggeredBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentStaggeredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent only for layout params and is attached separately.
    // A true attachToParent therefore needs a non-null parent, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.content_staggered, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the inflated root in either case, so a layout that lacks a required ID fails
    // here with the same exception.
    return bind(root);
  }

  @NonNull
  public static ContentStaggeredBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception
    int id;
    // Each lookup records its ID before searching. Breaking out of the block leaves id set to the
    // first view not found.
    missingId: {
      id = R.id.service_list_recycler;
      RecyclerView serviceListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (serviceListRecycler == null) {
        break missingId;
      }

      id = R.id.sls_service_list;
      ServiceLevelSearch slsServiceList = ViewBindings.findChildViewById(rootView, id);
      if (slsServiceList == null) {
        break missingId;
      }

      id = R.id.testVersionLabelStaggeredActivity;
      View testVersionLabelStaggeredActivity = ViewBindings.findChildViewById(rootView, id);
      if (testVersionLabelStaggeredActivity == null) {
        break missingId;
      }
      // The included view is wrapped in its own binding class, and that bind call can throw if the
      // included layout lacks its own required views.
      VerticalTestVersionTextviewBinding binding_testVersionLabelStaggeredActivity = VerticalTestVersionTextviewBinding.bind(testVersionLabelStaggeredActivity);

      // The container is the root itself, cast again rather than looked up, so this lookup cannot
      // fail.
      ConstraintLayout tileLayoutContainer = (ConstraintLayout) rootView;

      return new ContentStaggeredBinding((ConstraintLayout) rootView, serviceListRecycler,
          slsServiceList, binding_testVersionLabelStaggeredActivity, tileLayoutContainer);
    }
    // Turns the numeric ID into its resource name, so the message names the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
