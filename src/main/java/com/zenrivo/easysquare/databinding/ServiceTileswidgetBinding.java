/*
 * Binds the service_tileswidget layout: a CardView root whose descendants include a
 * ConstraintLayout, a title, an icon, a "more" text and three WidgetTileView tiles. The inflate
 * overloads build the tree and pass its root to bind. bind finds each child by id and stops at the
 * first one it cannot find, throwing with that id's resource name. Callers then reach every child
 * through the final public fields instead of repeating the lookups.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.usecases.service.widget.WidgetTileView;
import com.zenrivo.easysquare.util.widget.IconTextView;

public final class ServiceTileswidgetBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout serviceItemLayout;

  /**
   * This is not a child: bind fills it with the root CardView itself, so it and getRoot() return
   * the same object.
   */
  @NonNull
  public final CardView widgetTilesCard;

  @NonNull
  public final WidgetTileView widgetTilesFirstTile;

  @NonNull
  public final IconTextView widgetTilesIcon;

  @NonNull
  public final MaterialTextView widgetTilesMore;

  @NonNull
  public final WidgetTileView widgetTilesSecondTile;

  @NonNull
  public final WidgetTileView widgetTilesThirdTile;

  @NonNull
  public final MaterialTextView widgetTilesTitle;

  private ServiceTileswidgetBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout serviceItemLayout, @NonNull CardView widgetTilesCard,
      @NonNull WidgetTileView widgetTilesFirstTile, @NonNull IconTextView widgetTilesIcon,
      @NonNull MaterialTextView widgetTilesMore, @NonNull WidgetTileView widgetTilesSecondTile,
      @NonNull WidgetTileView widgetTilesThirdTile, @NonNull MaterialTextView widgetTilesTitle) {
    this.rootView = rootView;
    this.serviceItemLayout = serviceItemLayout;
    this.widgetTilesCard = widgetTilesCard;
    this.widgetTilesFirstTile = widgetTilesFirstTile;
    this.widgetTilesIcon = widgetTilesIcon;
    this.widgetTilesMore = widgetTilesMore;
    this.widgetTilesSecondTile = widgetTilesSecondTile;
    this.widgetTilesThirdTile = widgetTilesThirdTile;
    this.widgetTilesTitle = widgetTilesTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceTileswidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceTileswidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps parent's layout params on the root while
    // still returning the root itself; with attachToParent true, a null parent makes addView
    // throw.
    View root = inflater.inflate(R.layout.service_tileswidget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceTileswidgetBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id set.
    int id;
    // The labeled block has a single exit: reaching the return means every lookup found its view,
    // and any break skips to the exception below with id still holding the id of the failed
    // lookup. For example, if widgetTilesIcon is absent, serviceItemLayout and
    // widgetTilesFirstTile are found first, id becomes R.id.widgetTilesIcon, and the message names
    // that view.
    missingId: {
      id = R.id.serviceItemLayout;
      ConstraintLayout serviceItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (serviceItemLayout == null) {
        break missingId;
      }

      // The card is the root itself, so there is no lookup and no id update here; the cast throws
      // ClassCastException if the layout's root is not a CardView.
      CardView widgetTilesCard = (CardView) rootView;

      id = R.id.widgetTilesFirstTile;
      WidgetTileView widgetTilesFirstTile = ViewBindings.findChildViewById(rootView, id);
      if (widgetTilesFirstTile == null) {
        break missingId;
      }

      id = R.id.widgetTilesIcon;
      IconTextView widgetTilesIcon = ViewBindings.findChildViewById(rootView, id);
      if (widgetTilesIcon == null) {
        break missingId;
      }

      id = R.id.widgetTilesMore;
      MaterialTextView widgetTilesMore = ViewBindings.findChildViewById(rootView, id);
      if (widgetTilesMore == null) {
        break missingId;
      }

      id = R.id.widgetTilesSecondTile;
      WidgetTileView widgetTilesSecondTile = ViewBindings.findChildViewById(rootView, id);
      if (widgetTilesSecondTile == null) {
        break missingId;
      }

      id = R.id.widgetTilesThirdTile;
      WidgetTileView widgetTilesThirdTile = ViewBindings.findChildViewById(rootView, id);
      if (widgetTilesThirdTile == null) {
        break missingId;
      }

      id = R.id.widgetTilesTitle;
      MaterialTextView widgetTilesTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetTilesTitle == null) {
        break missingId;
      }

      return new ServiceTileswidgetBinding((CardView) rootView, serviceItemLayout, widgetTilesCard,
          widgetTilesFirstTile, widgetTilesIcon, widgetTilesMore, widgetTilesSecondTile,
          widgetTilesThirdTile, widgetTilesTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the missing view; this line runs only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
