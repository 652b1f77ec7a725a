/*
 * Gives typed access to the views of the generic_style_headline layout: a RelativeLayout root with
 * three icon text views, a circular progress indicator and a headline text view. Callers either
 * inflate the layout with one of the two inflate overloads, which both end in bind, or pass an
 * inflated view straight to bind. bind looks up the five children by ID in a fixed order and
 * throws on the first one it cannot find. Because of this, a binding that is returned has every
 * field set.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.util.widget.IconTextView;

public final class GenericStyleHeadlineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IconTextView iconGenericStyleReplied;

  @NonNull
  public final IconTextView iconGenericStyleUnread;

  @NonNull
  public final IconTextView iconGenericStyleWarning;

  @NonNull
  public final CircularProgressIndicator loadFromProgress;

  @NonNull
  public final TextView textViewGenericStyleHeadline;

  private GenericStyleHeadlineBinding(@NonNull RelativeLayout rootView,
      @NonNull IconTextView iconGenericStyleReplied, @NonNull IconTextView iconGenericStyleUnread,
      @NonNull IconTextView iconGenericStyleWarning,
      @NonNull CircularProgressIndicator loadFromProgress,
      @NonNull TextView textViewGenericStyleHeadline) {
    this.rootView = rootView;
    this.iconGenericStyleReplied = iconGenericStyleReplied;
    this.iconGenericStyleUnread = iconGenericStyleUnread;
    this.iconGenericStyleWarning = iconGenericStyleWarning;
    this.loadFromProgress = loadFromProgress;
    this.textViewGenericStyleHeadline = textViewGenericStyleHeadline;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericStyleHeadlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericStyleHeadlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToParent false even when a parent is given, so the parent
    // only supplies layout parameters. Attaching is done separately below, and a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.generic_style_headline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericStyleHeadlineBinding bind(@NonNull View rootView) {
    // When the block is left early, id holds the ID of the view that was not found.
    int id;
    // Each lookup sets id before it searches, so a break leaves id holding the ID that failed. The
    // label lives in a separate namespace from the String of the same name declared after the
    // block.
    missingId: {
      id = R.id.iconGenericStyle_replied;
      IconTextView iconGenericStyleReplied = ViewBindings.findChildViewById(rootView, id);
      if (iconGenericStyleReplied == null) {
        break missingId;
      }

      id = R.id.iconGenericStyle_unread;
      IconTextView iconGenericStyleUnread = ViewBindings.findChildViewById(rootView, id);
      if (iconGenericStyleUnread == null) {
        break missingId;
      }

      id = R.id.iconGenericStyle_warning;
      IconTextView iconGenericStyleWarning = ViewBindings.findChildViewById(rootView, id);
      if (iconGenericStyleWarning == null) {
        break missingId;
      }

      id = R.id.loadFromProgress;
      CircularProgressIndicator loadFromProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadFromProgress == null) {
        break missingId;
      }

      id = R.id.textViewGenericStyle_Headline;
      TextView textViewGenericStyleHeadline = ViewBindings.findChildViewById(rootView, id);
      if (textViewGenericStyleHeadline == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException, but only after
      // all five children were found.
      return new GenericStyleHeadlineBinding((RelativeLayout) rootView, iconGenericStyleReplied,
          iconGenericStyleUnread, iconGenericStyleWarning, loadFromProgress,
          textViewGenericStyleHeadline);
    }
    // Example: if iconGenericStyle_replied is found but iconGenericStyle_unread is not, id stays
    // R.id.iconGenericStyle_unread and the message ends with its resource name,
    // id/iconGenericStyle_unread.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
