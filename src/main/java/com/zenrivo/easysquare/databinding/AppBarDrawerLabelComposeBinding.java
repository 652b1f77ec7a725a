/*
 * Wraps the views of the app_bar_drawer_label_compose layout. An inflate call builds the view tree
 * from that layout resource and hands its root to bind. bind looks up the app bar, the toolbar and
 * the collapsing toolbar layout by ID and stores them in final fields next to the root. The root
 * must itself be a CoordinatorLayout, and it is exposed both through getRoot and as the
 * coordinator field. The binding only holds references captured at bind time.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenrivo.easysquare.R;

public final class AppBarDrawerLabelComposeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  private AppBarDrawerLabelComposeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull CoordinatorLayout coordinator,
      @NonNull Toolbar toolbar, @NonNull CollapsingToolbarLayout toolbarLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.coordinator = coordinator;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarDrawerLabelComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarDrawerLabelComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets a given parent supply layout params without adding the view. Attaching
    // happens separately below, so bind always receives the inflated layout root and not the
    // parent. With attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.app_bar_drawer_label_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarDrawerLabelComposeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each required child is looked up in turn, and id is set just before its lookup. The first
    // child not found breaks out with id still holding its ID, so the exception names that view.
    // For example, if app_bar is found but toolbar is not, the message carries the resource name
    // of toolbar.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The root is reused as the coordinator field rather than looked up. A root that is not a
      // CoordinatorLayout fails here with a ClassCastException, after app_bar has already been
      // found.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      return new AppBarDrawerLabelComposeBinding((CoordinatorLayout) rootView, appBar, coordinator,
          toolbar, toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
