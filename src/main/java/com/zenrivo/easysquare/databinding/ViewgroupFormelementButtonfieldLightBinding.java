/*
 * Gives typed access to the views of the light button-field layout. The two inflate methods build
 * the view tree and delegate to bind, which can also wrap a tree inflated elsewhere. bind fills
 * seven view fields from the root's descendants, wraps the tooltip container as a nested binding,
 * and casts the root to ButtonFieldViewGroup before the private constructor runs. Any missing
 * child stops construction, so no partly filled binding is returned.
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

public final class ViewgroupFormelementButtonfieldLightBinding implements ViewBinding {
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
   * Holds the binding built from the included tooltip container, not the container view itself.
   */
  @NonNull
  public final IncludeTooltipButtonBinding tooltipContainer;

  private ViewgroupFormelementButtonfieldLightBinding(@NonNull ButtonFieldViewGroup rootView,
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
  public static ViewgroupFormelementButtonfieldLightBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the result is a detached root with no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewgroupFormelementButtonfieldLightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the choice of adding the root in the caller's hands, while
    // still using parent for layout params.
    View root = inflater.inflate(R.layout.viewgroup_formelement_buttonfield_light, parent, false);
    if (attachToParent) {
      // Only runs for attachToParent true; a null parent here fails at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewgroupFormelementButtonfieldLightBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Each lookup stores its id first, so a break leaves id pointing at the failing child. For
    // example, a layout without alignment_ll stops at the first check with id equal to
    // R.id.alignment_ll.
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

      // A wrong root type throws a ClassCastException here, after the lookups have all passed.
      return new ViewgroupFormelementButtonfieldLightBinding((ButtonFieldViewGroup) rootView,
          alignmentLl, clButton, fieldBtn, iconLeftItv, iconRightItv, titleEtv,
          binding_tooltipContainer);
    }
    // The id is turned into its package:id/name form so that the failure names the exact child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
