/*
 * Binds one search result row from item_sls_search_result: a ConstraintLayout root that holds a
 * separator frame and text views for title and type. The inflate overloads end in bind. bind casts
 * the root first, then looks up the three children by ID in order and throws a
 * NullPointerException naming the first missing ID. The llSearchResult field and getRoot return
 * the same ConstraintLayout.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrivo.easysquare.R;

public final class ItemSlsSearchResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout llSearchResult;

  @NonNull
  public final FrameLayout searchitemSeparator;

  @NonNull
  public final TextView txtSearchTitle;

  @NonNull
  public final TextView txtSearchType;

  private ItemSlsSearchResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout llSearchResult, @NonNull FrameLayout searchitemSeparator,
      @NonNull TextView txtSearchTitle, @NonNull TextView txtSearchType) {
    this.rootView = rootView;
    this.llSearchResult = llSearchResult;
    this.searchitemSeparator = searchitemSeparator;
    this.txtSearchTitle = txtSearchTitle;
    this.txtSearchType = txtSearchType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSlsSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSlsSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, so the parent only supplies layout parameters. It is added
    // below only when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_sls_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSlsSearchResultBinding bind(@NonNull View rootView) {
    // When the block is left early, id holds the ID of the view that was not found.
    int id;
    missingId: {
      // llSearchResult is not looked up; it is the root itself. Because this cast runs before any
      // lookup, a root of another type throws ClassCastException before any missing ID can be
      // reported.
      ConstraintLayout llSearchResult = (ConstraintLayout) rootView;

      id = R.id.searchitem_separator;
      FrameLayout searchitemSeparator = ViewBindings.findChildViewById(rootView, id);
      if (searchitemSeparator == null) {
        break missingId;
      }

      id = R.id.txtSearchTitle;
      TextView txtSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSearchTitle == null) {
        break missingId;
      }

      id = R.id.txtSearchType;
      TextView txtSearchType = ViewBindings.findChildViewById(rootView, id);
      if (txtSearchType == null) {
        break missingId;
      }

      return new ItemSlsSearchResultBinding((ConstraintLayout) rootView, llSearchResult,
          searchitemSeparator, txtSearchTitle, txtSearchType);
    }
    // Example: if searchitem_separator is found but txtSearchTitle is not, the break leaves id as
    // R.id.txtSearchTitle, and the message ends with id/txtSearchTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
