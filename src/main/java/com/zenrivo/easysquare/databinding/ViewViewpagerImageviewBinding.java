/*
 * Binds the view_viewpager_imageview layout: a RelativeLayout root whose descendants include a
 * PhotoView image and IconTextView icons for delete, download, link and toggling the bottom sheet.
 * It also includes title, description, link and to-edit-page texts, a RelativeLayout of top
 * buttons, a ConstraintLayout bottom sheet and an ExpandableLayout. inflate builds the tree and
 * bind looks up all twelve children by id, throwing with the resource name of the first missing
 * one. The fields then give direct access to each view without further lookups.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.ExpandableLayout;
import com.zenrivo.easysquare.util.widget.IconTextView;

public final class ViewViewpagerImageviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final IconTextView deleteIcon;

  @NonNull
  public final TextView descriptionBottomSheet;

  @NonNull
  public final IconTextView downloadIcon;

  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final PhotoView image;

  @NonNull
  public final TextView linkBottomSheet;

  @NonNull
  public final IconTextView linkIcon;

  @NonNull
  public final TextView titleBottomSheet;

  @NonNull
  public final TextView toEditPageButton;

  @NonNull
  public final IconTextView toggleBottomSheet;

  @NonNull
  public final RelativeLayout topButtons;

  /**
   * The constructor is private, so instances come only from bind, which has checked every argument
   * for null.
   */
  private ViewViewpagerImageviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout bottomSheet, @NonNull IconTextView deleteIcon,
      @NonNull TextView descriptionBottomSheet, @NonNull IconTextView downloadIcon,
      @NonNull ExpandableLayout expandableLayout, @NonNull PhotoView image,
      @NonNull TextView linkBottomSheet, @NonNull IconTextView linkIcon,
      @NonNull TextView titleBottomSheet, @NonNull TextView toEditPageButton,
      @NonNull IconTextView toggleBottomSheet, @NonNull RelativeLayout topButtons) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.deleteIcon = deleteIcon;
    this.descriptionBottomSheet = descriptionBottomSheet;
    this.downloadIcon = downloadIcon;
    this.expandableLayout = expandableLayout;
    this.image = image;
    this.linkBottomSheet = linkBottomSheet;
    this.linkIcon = linkIcon;
    this.titleBottomSheet = titleBottomSheet;
    this.toEditPageButton = toEditPageButton;
    this.toggleBottomSheet = toggleBottomSheet;
    this.topButtons = topButtons;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewViewpagerImageviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewViewpagerImageviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach set to false gives the root parent's layout params and
    // returns the root, not parent; addView then attaches it, and a null parent there throws.
    View root = inflater.inflate(R.layout.view_viewpager_imageview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewViewpagerImageviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id set.
    int id;
    // The twelve lookups run in field order and each sets id before it searches, so a break leaves
    // id on the view that failed. For instance, if bottom_sheet through expandable_layout are
    // present but image is missing, five lookups succeed, id is R.id.image, and the message names
    // image. Nothing after the first miss is checked, so each call reports at most one missing
    // view.
    missingId: {
      id = R.id.bottom_sheet;
      ConstraintLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.delete_icon;
      IconTextView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.description_bottom_sheet;
      TextView descriptionBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (descriptionBottomSheet == null) {
        break missingId;
      }

      id = R.id.download_icon;
      IconTextView downloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadIcon == null) {
        break missingId;
      }

      id = R.id.expandable_layout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      id = R.id.image;
      // findChildViewById is generic and the type is inferred from this variable, so a view with
      // this id that is not a PhotoView throws ClassCastException instead of reaching the null
      // check.
      PhotoView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.link_bottom_sheet;
      TextView linkBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (linkBottomSheet == null) {
        break missingId;
      }

      id = R.id.link_icon;
      IconTextView linkIcon = ViewBindings.findChildViewById(rootView, id);
      if (linkIcon == null) {
        break missingId;
      }

      id = R.id.title_bottom_sheet;
      TextView titleBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (titleBottomSheet == null) {
        break missingId;
      }

      id = R.id.to_edit_page_button;
      TextView toEditPageButton = ViewBindings.findChildViewById(rootView, id);
      if (toEditPageButton == null) {
        break missingId;
      }

      id = R.id.toggle_bottom_sheet;
      IconTextView toggleBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (toggleBottomSheet == null) {
        break missingId;
      }

      id = R.id.top_buttons;
      RelativeLayout topButtons = ViewBindings.findChildViewById(rootView, id);
      if (topButtons == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root of the wrong type fails with
      // ClassCastException only once all twelve ids have resolved.
      return new ViewViewpagerImageviewBinding((RelativeLayout) rootView, bottomSheet, deleteIcon,
          descriptionBottomSheet, downloadIcon, expandableLayout, image, linkBottomSheet, linkIcon,
          titleBottomSheet, toEditPageButton, toggleBottomSheet, topButtons);
    }
    // This runs only through a break; getResourceName turns id into its package:type/name form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
