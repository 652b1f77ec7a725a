/*
 * Gives typed access to the views of the dark button-field layout. Callers use either inflate
 * method, both of which finish in bind, or call bind on a root they already have. bind resolves
 * seven descendants in a fixed order and turns the tooltip container into an
 * IncludeTooltipButtonBinding. It casts the root to ButtonFieldViewGroup, and only then calls the
 * private constructor, so every public field is set once a binding is returned.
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

public final class ViewgroupFormelementButtonfieldDarkBinding implements ViewBinding {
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
   * This is a child binding for the included tooltip layout; the raw container view is discarded
   * after bind wraps it.
   */
  @NonNull
  public final IncludeTooltipButtonBinding tooltipContainer;

  private ViewgroupFormelementButtonfieldDarkBinding(@NonNull ButtonFieldViewGroup rootView,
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
  public static ViewgroupFormelementButtonfieldDarkBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes are not turned into layout params here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewgroupFormelementButtonfieldDarkBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at this point; attachment is handled by the branch below, using the
    // same parent for layout params.
    View root = inflater.inflate(R.layout.viewgroup_formelement_buttonfield_dark, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewgroupFormelementButtonfieldDarkBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // The id variable is reassigned before each lookup, so after any break it names the view that
    // was not found, e.g. R.id.icon_right_itv if only that one is missing.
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

      // Casting last means that a root which is not a ButtonFieldViewGroup gets past all the
      // lookups and then throws a ClassCastException.
      return new ViewgroupFormelementButtonfieldDarkBinding((ButtonFieldViewGroup) rootView,
          alignmentLl, clButton, fieldBtn, iconLeftItv, iconRightItv, titleEtv,
          binding_tooltipContainer);
    }
    // This is reached only through a break. The resource name, such as one ending in id/title_etv,
    // goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
