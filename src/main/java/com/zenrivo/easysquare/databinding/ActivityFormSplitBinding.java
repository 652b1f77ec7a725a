/*
 * Binds the split form activity layout: inflates it, then resolves two constraint containers, a
 * shadow layout, an included label and a ViewPagerNoSwipe by ID. The include is wrapped in its own
 * VerticalTestVersionTextviewBinding. Lookups run in a fixed order and stop at the first missing
 * view, so the thrown message names only that one ID even if several are absent.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.usecases.box.ViewPagerNoSwipe;

public final class ActivityFormSplitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout containerFlf;

  @NonNull
  public final ConstraintLayout containerFlfCollective;

  @NonNull
  public final RelativeLayout listShadow;

  /**
   * Wraps the included label layout, so its inner views are reached through this nested binding
   * rather than directly.
   */
  @NonNull
  public final VerticalTestVersionTextviewBinding testLabelSplitFormActivity;

  /**
   * Typed as ViewPagerNoSwipe, so the view with this ID in the layout must be that class or a
   * subclass.
   */
  @NonNull
  public final ViewPagerNoSwipe viewPager;

  private ActivityFormSplitBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout containerFlf,
      @NonNull ConstraintLayout containerFlfCollective, @NonNull RelativeLayout listShadow,
      @NonNull VerticalTestVersionTextviewBinding testLabelSplitFormActivity,
      @NonNull ViewPagerNoSwipe viewPager) {
    this.rootView = rootView;
    this.containerFlf = containerFlf;
    this.containerFlfCollective = containerFlfCollective;
    this.listShadow = listShadow;
    this.testLabelSplitFormActivity = testLabelSplitFormActivity;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFormSplitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFormSplitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the root is added by hand below so bind always
    // gets the inflated root.
    View root = inflater.inflate(R.layout.activity_form_split, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFormSplitBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup assigns id first; the order is container_flf, container_flf_collective,
      // list_shadow, testLabelSplitFormActivity, view_pager, and the first null exits the block.
      id = R.id.container_flf;
      ConstraintLayout containerFlf = ViewBindings.findChildViewById(rootView, id);
      if (containerFlf == null) {
        break missingId;
      }

      id = R.id.container_flf_collective;
      ConstraintLayout containerFlfCollective = ViewBindings.findChildViewById(rootView, id);
      if (containerFlfCollective == null) {
        break missingId;
      }

      id = R.id.list_shadow;
      RelativeLayout listShadow = ViewBindings.findChildViewById(rootView, id);
      if (listShadow == null) {
        break missingId;
      }

      id = R.id.testLabelSplitFormActivity;
      // The include is found as a plain View before being wrapped, since its binding type is not a
      // View.
      View testLabelSplitFormActivity = ViewBindings.findChildViewById(rootView, id);
      if (testLabelSplitFormActivity == null) {
        break missingId;
      }
      VerticalTestVersionTextviewBinding binding_testLabelSplitFormActivity = VerticalTestVersionTextviewBinding.bind(testLabelSplitFormActivity);

      id = R.id.view_pager;
      // The returned view is typed by the assignment target, so a view of another class under this
      // ID fails with ClassCastException rather than returning null.
      ViewPagerNoSwipe viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new ActivityFormSplitBinding((LinearLayout) rootView, containerFlf,
          containerFlfCollective, listShadow, binding_testLabelSplitFormActivity, viewPager);
    }
    // For example, if list_shadow and view_pager are both absent, only list_shadow is reported,
    // because the block exits at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
