/*
 * Binds the fragment_formhead_generic_style layout, whose root is a CardView, to typed fields for
 * that card, a bottom spacer and a linear layout. inflate builds the layout and passes its root to
 * bind. bind searches for the two children by ID and throws an exception naming the first one that
 * is absent.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrivo.easysquare.R;

public final class FragmentFormheadGenericStyleBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView formHeadCardView;

  @NonNull
  public final View genericStyleBottomSpacer;

  @NonNull
  public final LinearLayout genericStyleRootLinearLayout;

  private FragmentFormheadGenericStyleBinding(@NonNull CardView rootView,
      @NonNull CardView formHeadCardView, @NonNull View genericStyleBottomSpacer,
      @NonNull LinearLayout genericStyleRootLinearLayout) {
    this.rootView = rootView;
    this.formHeadCardView = formHeadCardView;
    this.genericStyleBottomSpacer = genericStyleBottomSpacer;
    this.genericStyleRootLinearLayout = genericStyleRootLinearLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormheadGenericStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormheadGenericStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView does that afterwards, so bind receives the
    // layout's own root rather than parent.
    View root = inflater.inflate(R.layout.fragment_formhead_generic_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormheadGenericStyleBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be reported by name.
    int id;
    missingId: {
      // The card is the root itself, so it is cast rather than searched for; formHeadCardView and
      // rootView end up as the same object, and a root that is not a CardView raises
      // ClassCastException before any lookup.
      CardView formHeadCardView = (CardView) rootView;

      id = R.id.genericStyleBottomSpacer;
      View genericStyleBottomSpacer = ViewBindings.findChildViewById(rootView, id);
      if (genericStyleBottomSpacer == null) {
        break missingId;
      }

      id = R.id.genericStyleRootLinearLayout;
      LinearLayout genericStyleRootLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (genericStyleRootLinearLayout == null) {
        break missingId;
      }

      return new FragmentFormheadGenericStyleBinding((CardView) rootView, formHeadCardView,
          genericStyleBottomSpacer, genericStyleRootLinearLayout);
    }
    // Reached only through a break, with id holding the ID of the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
