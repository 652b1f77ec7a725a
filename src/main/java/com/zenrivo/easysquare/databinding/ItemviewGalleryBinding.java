/*
 * Gives typed access to one gallery item from itemview_gallery: a ConstraintLayout root with an
 * image, a zoom icon, and a link area made of a LinearLayout, an icon and a text view. The inflate
 * overloads end in bind. bind resolves the five children by ID in field order and throws a
 * NullPointerException naming the first missing ID, so a returned binding always has all five
 * views.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.util.widget.IconTextView;

public final class ItemviewGalleryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final IconTextView linkIcon;

  @NonNull
  public final LinearLayout linkLl;

  @NonNull
  public final TextView linkTv;

  @NonNull
  public final IconTextView zoomBtn;

  private ItemviewGalleryBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull IconTextView linkIcon, @NonNull LinearLayout linkLl, @NonNull TextView linkTv,
      @NonNull IconTextView zoomBtn) {
    this.rootView = rootView;
    this.image = image;
    this.linkIcon = linkIcon;
    this.linkLl = linkLl;
    this.linkTv = linkTv;
    this.zoomBtn = zoomBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, so the parent only supplies layout parameters. It is
    // attached below only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.itemview_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewGalleryBinding bind(@NonNull View rootView) {
    // When the block is left early, id holds the ID of the view that was not found.
    int id;
    // Lookups run image, link_icon, link_ll, link_tv, zoom_btn. Only the first absent ID is
    // reported, even if later ones are also missing.
    missingId: {
      id = R.id.image;
      // The variable's type fixes the class expected from findChildViewById. A view of another
      // class with this ID throws ClassCastException instead of returning null.
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.link_icon;
      IconTextView linkIcon = ViewBindings.findChildViewById(rootView, id);
      if (linkIcon == null) {
        break missingId;
      }

      id = R.id.link_ll;
      LinearLayout linkLl = ViewBindings.findChildViewById(rootView, id);
      if (linkLl == null) {
        break missingId;
      }

      id = R.id.link_tv;
      TextView linkTv = ViewBindings.findChildViewById(rootView, id);
      if (linkTv == null) {
        break missingId;
      }

      id = R.id.zoom_btn;
      IconTextView zoomBtn = ViewBindings.findChildViewById(rootView, id);
      if (zoomBtn == null) {
        break missingId;
      }

      // The root cast runs last, so a missing child is reported before a wrong root type would be.
      return new ItemviewGalleryBinding((ConstraintLayout) rootView, image, linkIcon, linkLl,
          linkTv, zoomBtn);
    }
    // Example: if image and link_icon exist but link_ll does not, id still holds R.id.link_ll, and
    // the message ends with id/link_ll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
