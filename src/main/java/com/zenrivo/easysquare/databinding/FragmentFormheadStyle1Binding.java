/*
 * Wraps the fragment_formhead_style1 layout, whose root is a ConstraintLayout, and holds its 22
 * child views plus one nested binding as final fields. Both inflate methods end in bind, and bind
 * can also be called directly with a view that is already inflated. bind resolves every view
 * before the private constructor runs, so an instance exists only once all lookups have succeeded.
 * From then on the fields never change and point into the same view tree that getRoot returns.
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
 * Implementing ViewBinding lets code that knows only that interface reach the layout root through
 * getRoot.
 */
public final class FragmentFormheadStyle1Binding implements ViewBinding {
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
   * Holds the binding built over the included view, not the view itself, so the included layout's
   * children are reached through that object's own fields.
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
   * The spacer views are typed as plain View because bind only checks that they exist and needs no
   * particular widget class.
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

  private FragmentFormheadStyle1Binding(@NonNull ConstraintLayout rootView,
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
    return rootView;
  }

  @NonNull
  public static FragmentFormheadStyle1Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params from a container
    // and the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormheadStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching happens by hand below. Passing
    // parent still lets the inflater create layout params that match the parent's type. When
    // attachToParent is true, parent must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_formhead_style1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing, the root has already been added to
    // parent by the time the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static FragmentFormheadStyle1Binding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    // Any break leaves the block and falls through to the error path below it; the return at the
    // end of the block is the only way out on success.
    missingId: {
      // id is set before each lookup so that, on a break, it still holds the ID that failed. For
      // example, if every view up to iv_formhead_1 is found but iv_formhead_2 is not, id equals
      // R.id.iv_formhead_2 when the message is built.
      id = R.id.fl_formhead_separator;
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
      // Runs only after the include view was found. Nothing here catches an exception from the
      // nested bind, so any such exception leaves this method unchanged.
      ViewBoxItemTablelayoutBinding binding_includeFormheadRow4dynamic = ViewBoxItemTablelayoutBinding.bind(includeFormheadRow4dynamic);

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

      // The cast throws ClassCastException if the view passed in is not a ConstraintLayout, and
      // this happens only after every child lookup has succeeded.
      return new FragmentFormheadStyle1Binding((ConstraintLayout) rootView, flFormheadSeparator,
          iconFormheadRow1favourite, iconFormheadRow1replied, iconFormheadRow1state,
          binding_includeFormheadRow4dynamic, ivFormhead1, ivFormhead2, llFormheadRow1,
          llFormheadRow2, llFormheadRow2spacer, llFormheadRow3, llFormheadRow3spacer, llFormheadRow4,
          llFormheadRow4spacer, llFormheadRow5, llFormheadRow5spacer, loadFromProgress,
          txtFormheadRow1date, txtFormheadRow1title, txtFormheadRow2distance, txtFormheadRow2subtitle,
          txtFormheadRow3address, txtFormheadRow5abstract);
    }
    // getResourceName returns the full "package:type/entry" form, so a missing iv_formhead_2
    // produces a message ending in ":id/iv_formhead_2".
    String missingId = rootView.getResources().getResourceName(id);
    // Because a NullPointerException is used, callers cannot tell a missing view apart by type
    // from any other null dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
