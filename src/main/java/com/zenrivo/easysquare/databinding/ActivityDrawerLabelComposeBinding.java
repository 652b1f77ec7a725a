/*
 * Binds the drawer activity layout: inflates it, then fetches the navigation view and progress bar
 * by ID once so callers reach them through final fields. The root view itself is the DrawerLayout,
 * so getRoot and drawerLayout give the same object. If either child is missing, bind throws with
 * the resource name of the first absent ID.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.zenrivo.easysquare.R;

public final class ActivityDrawerLabelComposeBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityDrawerLabelComposeBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull NavigationView navView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDrawerLabelComposeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDrawerLabelComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false and added by hand below, so bind always receives the
    // layout's own root and not the parent.
    View root = inflater.inflate(R.layout.activity_drawer_label_compose, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDrawerLabelComposeBinding bind(@NonNull View rootView) {
    // The root must itself be a DrawerLayout, or this cast throws ClassCastException.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    int id;
    missingId: {
      // id is set before each lookup, so on break it still holds the ID that failed; nav_view is
      // checked before progress_bar.
      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ActivityDrawerLabelComposeBinding((DrawerLayout) rootView, drawerLayout, navView,
          progressBar);
    }
    // Turns the failing numeric ID into its resource name for the error message, for example when
    // progress_bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
