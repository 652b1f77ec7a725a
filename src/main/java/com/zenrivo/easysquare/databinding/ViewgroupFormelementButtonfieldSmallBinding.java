/*
 * Gives typed access to the views of the small button-field layout. Inflation through either
 * inflate method always ends in bind; bind can also be handed a root that already exists. bind
 * resolves seven children in order and wraps the tooltip container in its own binding. The root is
 * cast to ButtonFieldViewGroup just before the private constructor runs, so a returned instance
 * has every field set.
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

public final class ViewgroupFormelementButtonfieldSmallBinding implements ViewBinding {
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
   * This is a nested binding for the included tooltip layout, replacing the raw view that bind
   * looked up.
   */
  @NonNull
  public final IncludeTooltipButtonBinding tooltipContainer;

  private ViewgroupFormelementButtonfieldSmallBinding(@NonNull ButtonFieldViewGroup rootView,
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
  public static ViewgroupFormelementButtonfieldSmallBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Produces a detached root; with no parent, no layout params come from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewgroupFormelementButtonfieldSmallBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false yields parent-matched layout params while leaving
    // attachment to the step below.
    View root = inflater.inflate(R.layout.viewgroup_formelement_buttonfield_small, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewgroupFormelementButtonfieldSmallBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Any null lookup breaks out of this block with id still holding what it last tried. For
    // example, if cl_button is missing, the message reports R.id.cl_button even though
    // alignment_ll was found.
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

      // Only after all seven lookups succeed is the root cast, so a root of the wrong type throws
      // a ClassCastException at this point.
      return new ViewgroupFormelementButtonfieldSmallBinding((ButtonFieldViewGroup) rootView,
          alignmentLl, clButton, fieldBtn, iconLeftItv, iconRightItv, titleEtv,
          binding_tooltipContainer);
    }
    // This is reached solely by a break. getResourceName yields the package:id/name text that is
    // added to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
