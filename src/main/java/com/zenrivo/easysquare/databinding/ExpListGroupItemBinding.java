/*
 * Wraps one inflated exp_list_group_item layout and keeps typed references to its text view, arrow
 * indicator and switch, so callers do not have to look these views up again. Both inflate
 * overloads lead into bind. bind looks up each child by ID and then either builds the wrapper or
 * throws, naming the first view it could not find.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.util.widget.IconTextView;

public final class ExpListGroupItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView expGroupItem;

  @NonNull
  public final IconTextView sidemenuArrowIndicator;

  @NonNull
  public final SwitchMaterial switchTestVersion;

  private ExpListGroupItemBinding(@NonNull LinearLayout rootView, @NonNull TextView expGroupItem,
      @NonNull IconTextView sidemenuArrowIndicator, @NonNull SwitchMaterial switchTestVersion) {
    this.rootView = rootView;
    this.expGroupItem = expGroupItem;
    this.sidemenuArrowIndicator = sidemenuArrowIndicator;
    this.switchTestVersion = switchTestVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpListGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to resolve the root's XML layout
    // parameters against, so they are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpListGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach the view. Attaching is done by hand below, so bind
    // always receives the inflated root rather than the parent. If attachToParent is true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.exp_list_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpListGroupItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the ID just
    // searched, so the error below names exactly that view. For example, if only the switch is
    // absent, id is R.id.switch_testVersion when the block exits.
    missingId: {
      id = R.id.exp_group_item;
      TextView expGroupItem = ViewBindings.findChildViewById(rootView, id);
      if (expGroupItem == null) {
        break missingId;
      }

      id = R.id.sidemenu_arrow_indicator;
      IconTextView sidemenuArrowIndicator = ViewBindings.findChildViewById(rootView, id);
      if (sidemenuArrowIndicator == null) {
        break missingId;
      }

      id = R.id.switch_testVersion;
      SwitchMaterial switchTestVersion = ViewBindings.findChildViewById(rootView, id);
      if (switchTestVersion == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ExpListGroupItemBinding((LinearLayout) rootView, expGroupItem,
          sidemenuArrowIndicator, switchTestVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
