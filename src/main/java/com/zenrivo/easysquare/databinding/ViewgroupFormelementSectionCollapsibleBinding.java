/*
 * Gives typed access to the views of the collapsible section layout. The inflate methods build the
 * view tree and pass its root to bind, which can also be used on a tree that already exists. bind
 * looks up eleven descendants in a fixed order: the card, the expandable container, the add and
 * remove icons, a divider, a holder, a toggle icon, a list, the main constraint layout and two
 * texts. Unlike the button-field bindings, it wraps no included layout. The root is cast to
 * SectionCollapsibleViewGroup before the private constructor runs, so a returned instance has
 * every field filled.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.ExpandableLayout;
import com.zenrivo.easysquare.controller.sectioncontroller.SectionCollapsibleViewGroup;
import com.zenrivo.easysquare.util.widget.EsqTextView;
import com.zenrivo.easysquare.util.widget.IconTextView;

public final class ViewgroupFormelementSectionCollapsibleBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as SectionCollapsibleViewGroup.
   */
  @NonNull
  private final SectionCollapsibleViewGroup rootView;

  @NonNull
  public final CardView collapsibleCv;

  /**
   * The view found under R.id.collapsible_layout, typed as the project's ExpandableLayout; nothing
   * here opens or closes it.
   */
  @NonNull
  public final ExpandableLayout collapsibleLayout;

  @NonNull
  public final IconTextView copyableIconAdd;

  @NonNull
  public final IconTextView copyableIconRemove;

  /**
   * Stored only as a plain View, so only the View API is available on it without a cast.
   */
  @NonNull
  public final View headerDevider;

  @NonNull
  public final LinearLayout holderLl;

  @NonNull
  public final IconTextView iconToggle;

  /**
   * This is the RecyclerView as found in the layout; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView inflatedRv;

  @NonNull
  public final ConstraintLayout mainCl;

  @NonNull
  public final EsqTextView subtitleText;

  @NonNull
  public final EsqTextView titleText;

  private ViewgroupFormelementSectionCollapsibleBinding(@NonNull SectionCollapsibleViewGroup rootView,
      @NonNull CardView collapsibleCv, @NonNull ExpandableLayout collapsibleLayout,
      @NonNull IconTextView copyableIconAdd, @NonNull IconTextView copyableIconRemove,
      @NonNull View headerDevider, @NonNull LinearLayout holderLl, @NonNull IconTextView iconToggle,
      @NonNull RecyclerView inflatedRv, @NonNull ConstraintLayout mainCl,
      @NonNull EsqTextView subtitleText, @NonNull EsqTextView titleText) {
    this.rootView = rootView;
    this.collapsibleCv = collapsibleCv;
    this.collapsibleLayout = collapsibleLayout;
    this.copyableIconAdd = copyableIconAdd;
    this.copyableIconRemove = copyableIconRemove;
    this.headerDevider = headerDevider;
    this.holderLl = holderLl;
    this.iconToggle = iconToggle;
    this.inflatedRv = inflatedRv;
    this.mainCl = mainCl;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public SectionCollapsibleViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewgroupFormelementSectionCollapsibleBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewgroupFormelementSectionCollapsibleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent but not attached, so its layout params fit the parent
    // while adding it stays optional.
    View root = inflater.inflate(R.layout.viewgroup_formelement_section_collapsible, parent, false);
    if (attachToParent) {
      // Runs only for attachToParent true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewgroupFormelementSectionCollapsibleBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // The id is set before each of the eleven lookups, so a break leaves it naming the first
    // absent child. For example, a layout with everything but subtitle_text fails with
    // R.id.subtitle_text after ten successful lookups.
    missingId: {
      id = R.id.collapsible_cv;
      CardView collapsibleCv = ViewBindings.findChildViewById(rootView, id);
      if (collapsibleCv == null) {
        break missingId;
      }

      id = R.id.collapsible_layout;
      ExpandableLayout collapsibleLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsibleLayout == null) {
        break missingId;
      }

      id = R.id.copyable_icon_add;
      IconTextView copyableIconAdd = ViewBindings.findChildViewById(rootView, id);
      if (copyableIconAdd == null) {
        break missingId;
      }

      id = R.id.copyable_icon_remove;
      IconTextView copyableIconRemove = ViewBindings.findChildViewById(rootView, id);
      if (copyableIconRemove == null) {
        break missingId;
      }

      id = R.id.header_devider;
      View headerDevider = ViewBindings.findChildViewById(rootView, id);
      if (headerDevider == null) {
        break missingId;
      }

      id = R.id.holder_ll;
      LinearLayout holderLl = ViewBindings.findChildViewById(rootView, id);
      if (holderLl == null) {
        break missingId;
      }

      id = R.id.icon_toggle;
      IconTextView iconToggle = ViewBindings.findChildViewById(rootView, id);
      if (iconToggle == null) {
        break missingId;
      }

      id = R.id.inflated_rv;
      RecyclerView inflatedRv = ViewBindings.findChildViewById(rootView, id);
      if (inflatedRv == null) {
        break missingId;
      }

      id = R.id.main_cl;
      ConstraintLayout mainCl = ViewBindings.findChildViewById(rootView, id);
      if (mainCl == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      EsqTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text;
      EsqTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast to SectionCollapsibleViewGroup comes after every lookup, so a root of another
      // type throws a ClassCastException here.
      return new ViewgroupFormelementSectionCollapsibleBinding((SectionCollapsibleViewGroup) rootView,
          collapsibleCv, collapsibleLayout, copyableIconAdd, copyableIconRemove, headerDevider,
          holderLl, iconToggle, inflatedRv, mainCl, subtitleText, titleText);
    }
    // getResourceName turns the id into its package:id/name form, and that text is appended to the
    // exception message below.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never get a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
