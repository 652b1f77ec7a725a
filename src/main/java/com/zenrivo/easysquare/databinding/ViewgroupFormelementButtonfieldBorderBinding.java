/*
 * Gives typed access to the views of the bordered button-field layout. Both inflate methods end in
 * bind, and bind can also be given an existing root directly. bind finds seven children under the
 * root and wraps the tooltip container in its own binding. It then casts the root to
 * ButtonFieldViewGroup and passes everything to the private constructor, so an instance only ever
 * exists with every field set.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.buttonfieldcontroller.ButtonFieldViewGroup;
import com.zenrivo.easysquare.util.widget.EsqTextView;
import com.zenrivo.easysquare.util.widget.IconTextView;

public final class ViewgroupFormelementButtonfieldBorderBinding implements ViewBinding {
  @NonNull
  private final ButtonFieldViewGroup rootView;

  @NonNull
  public final ConstraintLayout alignmentLl;

  @NonNull
  public final ConstraintLayout clButton;

  @NonNull
  public final MaterialButton fieldBtn;

  @NonNull
  public final IconTextView iconLeftItv;

  @NonNull
  public final IconTextView iconRightItv;

  @NonNull
  public final EsqTextView titleEtv;

  /**
   * This is a nested binding over the included tooltip layout, not a view; the container view that
   * bind found is not kept.
   */
  @NonNull
  public final IncludeTooltipButtonBinding tooltipContainer;

  private ViewgroupFormelementButtonfieldBorderBinding(@NonNull ButtonFieldViewGroup rootView,
      @NonNull ConstraintLayout alignmentLl, @NonNull ConstraintLayout clButton,
      @NonNull MaterialButton fieldBtn, @NonNull IconTextView iconLeftItv,
      @NonNull IconTextView iconRightItv, @NonNull EsqTextView titleEtv,
      @NonNull IncludeTooltipButtonBinding tooltipContainer) {
    this.rootView = rootView;
    this.alignmentLl = alignmentLl;
    this.clButton = clButton;
    this.fieldBtn = fieldBtn;
    this.iconLeftItv = iconLeftItv;
    this.iconRightItv = iconRightItv;
    this.titleEtv = titleEtv;
    this.tooltipContainer = tooltipContainer;
  }

  @Override
  @NonNull
  public ButtonFieldViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewgroupFormelementButtonfieldBorderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, no container is available to turn the root's layout attributes into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewgroupFormelementButtonfieldBorderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attach is false, so the root gets layout params suited to that
    // parent without being added to it yet.
    View root = inflater.inflate(R.layout.viewgroup_formelement_buttonfield_border, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewgroupFormelementButtonfieldBorderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out of this block with id still set to the id it just tried. For
    // example, if field_btn is absent, the error path sees R.id.field_btn.
    missingId: {
      id = R.id.alignment_ll;
      ConstraintLayout alignmentLl = ViewBindings.findChildViewById(rootView, id);
      if (alignmentLl == null) {
        break missingId;
      }

      id = R.id.cl_button;
      ConstraintLayout clButton = ViewBindings.findChildViewById(rootView, id);
      if (clButton == null) {
        break missingId;
      }

      id = R.id.field_btn;
      MaterialButton fieldBtn = ViewBindings.findChildViewById(rootView, id);
      if (fieldBtn == null) {
        break missingId;
      }

      id = R.id.icon_left_itv;
      IconTextView iconLeftItv = ViewBindings.findChildViewById(rootView, id);
      if (iconLeftItv == null) {
        break missingId;
      }

      id = R.id.icon_right_itv;
      IconTextView iconRightItv = ViewBindings.findChildViewById(rootView, id);
      if (iconRightItv == null) {
        break missingId;
      }

      id = R.id.title_etv;
      EsqTextView titleEtv = ViewBindings.findChildViewById(rootView, id);
      if (titleEtv == null) {
        break missingId;
      }

      id = R.id.tooltip_container;
      View tooltipContainer = ViewBindings.findChildViewById(rootView, id);
      if (tooltipContainer == null) {
        break missingId;
      }
      IncludeTooltipButtonBinding binding_tooltipContainer = IncludeTooltipButtonBinding.bind(tooltipContainer);

      // The cast runs only after all seven lookups succeed, so a root of the wrong type fails here
      // with a ClassCastException and not with the missing-view message.
      return new ViewgroupFormelementButtonfieldBorderBinding((ButtonFieldViewGroup) rootView,
          alignmentLl, clButton, fieldBtn, iconLeftItv, iconRightItv, titleEtv,
          binding_tooltipContainer);
    }
    // getResourceName gives the full package:id/name form, which makes the message name the exact
    // child that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
