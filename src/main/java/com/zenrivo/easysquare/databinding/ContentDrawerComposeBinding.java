/*
 * Binds the content_drawer_compose layout. Its ConstraintLayout root is kept both as the root view
 * and as composeConstraint, along with one required FrameLayout child found by ID. inflate and
 * bind follow the same path as the other bindings: inflate the resource, optionally attach it,
 * then resolve the children or throw with the name of the absent ID.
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

public final class ContentDrawerComposeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout composeConstraint;

  @NonNull
  public final FrameLayout drawerContent;

  private ContentDrawerComposeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout composeConstraint, @NonNull FrameLayout drawerContent) {
    this.rootView = rootView;
    this.composeConstraint = composeConstraint;
    this.drawerContent = drawerContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDrawerComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentDrawerComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root itself. Attaching is done
    // below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.content_drawer_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentDrawerComposeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root doubles as composeConstraint, so a root of another type fails on this cast before
      // any child lookup runs.
      ConstraintLayout compose_constraint = (ConstraintLayout) rootView;

      // drawer_content is the only child looked up, so it is the only ID that can end up in the
      // exception message.
      id = R.id.drawer_content;
      FrameLayout drawerContent = ViewBindings.findChildViewById(rootView, id);
      if (drawerContent == null) {
        break missingId;
      }

      return new ContentDrawerComposeBinding((ConstraintLayout) rootView, compose_constraint,
          drawerContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
