/*
 * Wraps the fragment_formhead_three_column_style layout, whose root is a CardView, and holds its
 * seven child views as final fields. Both inflate methods inflate and then call bind, which looks
 * up every child and builds an instance only when all of them were found. If one is missing,
 * nothing is created and an exception names the first absent ID.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.util.widget.IconTextView;

public final class FragmentFormheadThreeColumnStyleBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it as a CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView formDateTv;

  @NonNull
  public final TextView formDescriptionTv;

  /**
   * Typed as IconTextView rather than ImageView, so code that sets an image on it must go through
   * that class's own API.
   */
  @NonNull
  public final IconTextView formFavouriteIv;

  @NonNull
  public final ImageView formMainImageIv;

  @NonNull
  public final TextView formMainTitleTv;

  @NonNull
  public final IconTextView formReplyIv;

  @NonNull
  public final TextView formSubTitleTv;

  private FragmentFormheadThreeColumnStyleBinding(@NonNull CardView rootView,
      @NonNull TextView formDateTv, @NonNull TextView formDescriptionTv,
      @NonNull IconTextView formFavouriteIv, @NonNull ImageView formMainImageIv,
      @NonNull TextView formMainTitleTv, @NonNull IconTextView formReplyIv,
      @NonNull TextView formSubTitleTv) {
    this.rootView = rootView;
    this.formDateTv = formDateTv;
    this.formDescriptionTv = formDescriptionTv;
    this.formFavouriteIv = formFavouriteIv;
    this.formMainImageIv = formMainImageIv;
    this.formMainTitleTv = formMainTitleTv;
    this.formReplyIv = formReplyIv;
    this.formSubTitleTv = formSubTitleTv;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormheadThreeColumnStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormheadThreeColumnStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; the parent is passed only so it can supply
    // layout params. Attaching happens below, and it needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_formhead_three_column_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormheadThreeColumnStyleBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      // id is updated before each lookup so that a break leaves it naming the view that failed. If
      // form_main_title_tv is absent, for example, id is R.id.form_main_title_tv when the error
      // message is built.
      id = R.id.form_date_tv;
      TextView formDateTv = ViewBindings.findChildViewById(rootView, id);
      if (formDateTv == null) {
        break missingId;
      }

      id = R.id.form_description_tv;
      TextView formDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (formDescriptionTv == null) {
        break missingId;
      }

      id = R.id.form_favourite_iv;
      IconTextView formFavouriteIv = ViewBindings.findChildViewById(rootView, id);
      if (formFavouriteIv == null) {
        break missingId;
      }

      id = R.id.form_main_image_iv;
      ImageView formMainImageIv = ViewBindings.findChildViewById(rootView, id);
      if (formMainImageIv == null) {
        break missingId;
      }

      id = R.id.form_main_title_tv;
      TextView formMainTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (formMainTitleTv == null) {
        break missingId;
      }

      id = R.id.form_reply_iv;
      IconTextView formReplyIv = ViewBindings.findChildViewById(rootView, id);
      if (formReplyIv == null) {
        break missingId;
      }

      id = R.id.form_sub_title_tv;
      TextView formSubTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (formSubTitleTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed to bind is not a CardView, even when every
      // child view was found.
      return new FragmentFormheadThreeColumnStyleBinding((CardView) rootView, formDateTv,
          formDescriptionTv, formFavouriteIv, formMainImageIv, formMainTitleTv, formReplyIv,
          formSubTitleTv);
    }
    // Turns the numeric ID into its resource name so that the message shows the layout entry that
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
