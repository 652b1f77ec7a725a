/*
 * Binds the views of the fragment_formhead layout to typed fields, so callers can reach the
 * header's rows, icons, images, texts and progress indicator without calling findViewById
 * themselves. Both inflate overloads build the layout and hand its root to bind. bind looks up
 * every required child by ID, wraps the included table layout in its own binding, and passes
 * everything to the private constructor. The object holds only these references and keeps no other
 * state. bind fails at the first absent view rather than returning a partly filled binding.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.util.widget.IconTextView;

/**
 * Instances come only from bind through the private constructor, so every field is non-null once
 * an object exists.
 */
public final class FragmentFormheadBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot typed as a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flFormheadSeparator;

  @NonNull
  public final IconTextView iconFormheadRow1favourite;

  @NonNull
  public final IconTextView iconFormheadRow1replied;

  @NonNull
  public final IconTextView iconFormheadRow1state;

  /**
   * Not a View but the binding of the included layout, so the included layout's children are
   * reached through that object's own fields.
   */
  @NonNull
  public final ViewBoxItemTablelayoutBinding includeFormheadRow4dynamic;

  @NonNull
  public final ImageView ivFormhead1;

  @NonNull
  public final ImageView ivFormhead2;

  @NonNull
  public final LinearLayout llFormheadRow1;

  @NonNull
  public final LinearLayout llFormheadRow2;

  /**
   * The row spacers are bound as plain View, so only View methods such as visibility changes are
   * available on them without a cast.
   */
  @NonNull
  public final View llFormheadRow2spacer;

  @NonNull
  public final LinearLayout llFormheadRow3;

  @NonNull
  public final View llFormheadRow3spacer;

  @NonNull
  public final LinearLayout llFormheadRow4;

  @NonNull
  public final View llFormheadRow4spacer;

  @NonNull
  public final LinearLayout llFormheadRow5;

  @NonNull
  public final View llFormheadRow5spacer;

  @NonNull
  public final CircularProgressIndicator loadFromProgress;

  @NonNull
  public final MaterialTextView txtFormheadRow1date;

  @NonNull
  public final MaterialTextView txtFormheadRow1title;

  @NonNull
  public final MaterialTextView txtFormheadRow2distance;

  @NonNull
  public final MaterialTextView txtFormheadRow2subtitle;

  @NonNull
  public final MaterialTextView txtFormheadRow3address;

  @NonNull
  public final MaterialTextView txtFormheadRow5abstract;

  /**
   * Called only from bind after every lookup has succeeded; it just stores references, so the
   * argument order must match the order bind passes them in.
   */
  private FragmentFormheadBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flFormheadSeparator, @NonNull IconTextView iconFormheadRow1favourite,
      @NonNull IconTextView iconFormheadRow1replied, @NonNull IconTextView iconFormheadRow1state,
      @NonNull ViewBoxItemTablelayoutBinding includeFormheadRow4dynamic,
      @NonNull ImageView ivFormhead1, @NonNull ImageView ivFormhead2,
      @NonNull LinearLayout llFormheadRow1, @NonNull LinearLayout llFormheadRow2,
      @NonNull View llFormheadRow2spacer, @NonNull LinearLayout llFormheadRow3,
      @NonNull View llFormheadRow3spacer, @NonNull LinearLayout llFormheadRow4,
      @NonNull View llFormheadRow4spacer, @NonNull LinearLayout llFormheadRow5,
      @NonNull View llFormheadRow5spacer, @NonNull CircularProgressIndicator loadFromProgress,
      @NonNull MaterialTextView txtFormheadRow1date,
      @NonNull MaterialTextView txtFormheadRow1title,
      @NonNull MaterialTextView txtFormheadRow2distance,
      @NonNull MaterialTextView txtFormheadRow2subtitle,
      @NonNull MaterialTextView txtFormheadRow3address,
      @NonNull MaterialTextView txtFormheadRow5abstract) {
    this.rootView = rootView;
    this.flFormheadSeparator = flFormheadSeparator;
    this.iconFormheadRow1favourite = iconFormheadRow1favourite;
    this.iconFormheadRow1replied = iconFormheadRow1replied;
    this.iconFormheadRow1state = iconFormheadRow1state;
    this.includeFormheadRow4dynamic = includeFormheadRow4dynamic;
    this.ivFormhead1 = ivFormhead1;
    this.ivFormhead2 = ivFormhead2;
    this.llFormheadRow1 = llFormheadRow1;
    this.llFormheadRow2 = llFormheadRow2;
    this.llFormheadRow2spacer = llFormheadRow2spacer;
    this.llFormheadRow3 = llFormheadRow3;
    this.llFormheadRow3spacer = llFormheadRow3spacer;
    this.llFormheadRow4 = llFormheadRow4;
    this.llFormheadRow4spacer = llFormheadRow4spacer;
    this.llFormheadRow5 = llFormheadRow5;
    this.llFormheadRow5spacer = llFormheadRow5spacer;
    this.loadFromProgress = loadFromProgress;
    this.txtFormheadRow1date = txtFormheadRow1date;
    this.txtFormheadRow1title = txtFormheadRow1title;
    this.txtFormheadRow2distance = txtFormheadRow2distance;
    this.txtFormheadRow2subtitle = txtFormheadRow2subtitle;
    this.txtFormheadRow3address = txtFormheadRow3address;
    this.txtFormheadRow5abstract = txtFormheadRow5abstract;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view object that was passed to bind.
    return rootView;
  }

  @NonNull
  public static FragmentFormheadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent means the root gets no layout params from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormheadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, even when attachToParent is true, because an attaching
    // inflate returns parent instead of the layout's root; parent still supplies the root's layout
    // params, and attachment happens below with addView.
    View root = inflater.inflate(R.layout.fragment_formhead, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    // bind runs after attachment, so a failed lookup throws with the view already added to parent.
    return bind(root);
  }

  /**
   * Checks the required views one at a time in a fixed order and builds the binding only when all
   * are found; a missing one leaves the labeled block early and becomes an exception.
   */
  @NonNull
  public static FragmentFormheadBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be reported by name.
    int id;
    // The labeled block serves as a forward jump: break missingId skips the constructor call and
    // lands on the error path after the block, with id still holding the ID of the view that
    // failed.
    missingId: {
      id = R.id.fl_formhead_separator;
      // findChildViewById searches beneath rootView, so the root view itself never matches any of
      // these IDs.
      FrameLayout flFormheadSeparator = ViewBindings.findChildViewById(rootView, id);
      if (flFormheadSeparator == null) {
        break missingId;
      }

      id = R.id.icon_formhead_row1favourite;
      IconTextView iconFormheadRow1favourite = ViewBindings.findChildViewById(rootView, id);
      if (iconFormheadRow1favourite == null) {
        break missingId;
      }

      id = R.id.icon_formhead_row1replied;
      IconTextView iconFormheadRow1replied = ViewBindings.findChildViewById(rootView, id);
      if (iconFormheadRow1replied == null) {
        break missingId;
      }

      id = R.id.icon_formhead_row1state;
      IconTextView iconFormheadRow1state = ViewBindings.findChildViewById(rootView, id);
      if (iconFormheadRow1state == null) {
        break missingId;
      }

      id = R.id.include_formhead_row4dynamic;
      View includeFormheadRow4dynamic = ViewBindings.findChildViewById(rootView, id);
      if (includeFormheadRow4dynamic == null) {
        break missingId;
      }
      // The included layout's root is found like any other view and then handed to that layout's
      // own binding class, whose result, not the raw View, goes to the constructor.
      ViewBoxItemTablelayoutBinding binding_includeFormheadRow4dynamic = ViewBoxItemTablelayoutBinding.bind(includeFormheadRow4dynamic);

      // Example: if iv_formhead_1 is absent but every earlier view exists, id is
      // R.id.iv_formhead_1 at the break, the message names that ID, and the remaining lookups
      // never run.
      id = R.id.iv_formhead_1;
      ImageView ivFormhead1 = ViewBindings.findChildViewById(rootView, id);
      if (ivFormhead1 == null) {
        break missingId;
      }

      id = R.id.iv_formhead_2;
      ImageView ivFormhead2 = ViewBindings.findChildViewById(rootView, id);
      if (ivFormhead2 == null) {
        break missingId;
      }

      id = R.id.ll_formhead_row1;
      LinearLayout llFormheadRow1 = ViewBindings.findChildViewById(rootView, id);
      if (llFormheadRow1 == null) {
        break missingId;
      }

      id = R.id.ll_formhead_row2;
      LinearLayout llFormheadRow2 = ViewBindings.findChildViewById(rootView, id);
      if (llFormheadRow2 == null) {
        break missingId;
      }

      id = R.id.ll_formhead_row2spacer;
      View llFormheadRow2spacer = ViewBindings.findChildViewById(rootView, id);
      if (llFormheadRow2spacer == null) {
        break missingId;
      }

      id = R.id.ll_formhead_row3;
      LinearLayout llFormheadRow3 = ViewBindings.findChildViewById(rootView, id);
      if (llFormheadRow3 == null) {
        break missingId;
      }

      id = R.id.ll_formhead_row3spacer;
      View llFormheadRow3spacer = ViewBindings.findChildViewById(rootView, id);
      if (llFormheadRow3spacer == null) {
        break missingId;
      }

      id = R.id.ll_formhead_row4;
      LinearLayout llFormheadRow4 = ViewBindings.findChildViewById(rootView, id);
      if (llFormheadRow4 == null) {
        break missingId;
      }

      id = R.id.ll_formhead_row4spacer;
      View llFormheadRow4spacer = ViewBindings.findChildViewById(rootView, id);
      if (llFormheadRow4spacer == null) {
        break missingId;
      }

      id = R.id.ll_formhead_row5;
      LinearLayout llFormheadRow5 = ViewBindings.findChildViewById(rootView, id);
      if (llFormheadRow5 == null) {
        break missingId;
      }

      id = R.id.ll_formhead_row5spacer;
      View llFormheadRow5spacer = ViewBindings.findChildViewById(rootView, id);
      if (llFormheadRow5spacer == null) {
        break missingId;
      }

      id = R.id.loadFromProgress;
      CircularProgressIndicator loadFromProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadFromProgress == null) {
        break missingId;
      }

      id = R.id.txt_formhead_row1date;
      MaterialTextView txtFormheadRow1date = ViewBindings.findChildViewById(rootView, id);
      if (txtFormheadRow1date == null) {
        break missingId;
      }

      id = R.id.txt_formhead_row1title;
      MaterialTextView txtFormheadRow1title = ViewBindings.findChildViewById(rootView, id);
      if (txtFormheadRow1title == null) {
        break missingId;
      }

      id = R.id.txt_formhead_row2distance;
      MaterialTextView txtFormheadRow2distance = ViewBindings.findChildViewById(rootView, id);
      if (txtFormheadRow2distance == null) {
        break missingId;
      }

      id = R.id.txt_formhead_row2subtitle;
      MaterialTextView txtFormheadRow2subtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtFormheadRow2subtitle == null) {
        break missingId;
      }

      id = R.id.txt_formhead_row3address;
      MaterialTextView txtFormheadRow3address = ViewBindings.findChildViewById(rootView, id);
      if (txtFormheadRow3address == null) {
        break missingId;
      }

      id = R.id.txt_formhead_row5abstract;
      MaterialTextView txtFormheadRow5abstract = ViewBindings.findChildViewById(rootView, id);
      if (txtFormheadRow5abstract == null) {
        break missingId;
      }

      // The cast assumes the layout's top-level element is a ConstraintLayout; any other root type
      // raises ClassCastException here instead of the missing-view exception.
      return new FragmentFormheadBinding((ConstraintLayout) rootView, flFormheadSeparator,
          iconFormheadRow1favourite, iconFormheadRow1replied, iconFormheadRow1state,
          binding_includeFormheadRow4dynamic, ivFormhead1, ivFormhead2, llFormheadRow1,
          llFormheadRow2, llFormheadRow2spacer, llFormheadRow3, llFormheadRow3spacer, llFormheadRow4,
          llFormheadRow4spacer, llFormheadRow5, llFormheadRow5spacer, loadFromProgress,
          txtFormheadRow1date, txtFormheadRow1title, txtFormheadRow2distance,
          txtFormheadRow2subtitle, txtFormheadRow3address, txtFormheadRow5abstract);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message;
    // this line is reached only through a break, so id holds the ID of the lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
