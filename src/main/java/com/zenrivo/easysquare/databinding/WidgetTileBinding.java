/*
 * Gives typed access to the views of the widget_tile layout. Inflating creates the view tree and
 * hands it to bind, which finds the nested views by id and keeps them in final fields. Callers
 * either inflate a new tile or bind a view that was already inflated, and read the views through
 * the public fields and getRoot.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.util.widget.IconTextView;

public final class WidgetTileBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clWidgetTile;

    @NonNull
    public final LinearLayout llWidgetTileValue;

    @NonNull
    public final IconTextView widgetTileIcon;

    @NonNull
    public final TextView widgetTileSubtitle;

    @NonNull
    public final TextView widgetTileTitle;

    @NonNull
    public final TextView widgetTileUnit;

    @NonNull
    public final TextView widgetTileValue;

    /**
     * Private, so instances come only from bind, which has already checked that every view exists.
     */
    private WidgetTileBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clWidgetTile,
            @NonNull LinearLayout llWidgetTileValue, @NonNull IconTextView widgetTileIcon,
            @NonNull TextView widgetTileSubtitle, @NonNull TextView widgetTileTitle,
            @NonNull TextView widgetTileUnit, @NonNull TextView widgetTileValue) {
        this.rootView = rootView;
        this.clWidgetTile = clWidgetTile;
        this.llWidgetTileValue = llWidgetTileValue;
        this.widgetTileIcon = widgetTileIcon;
        this.widgetTileSubtitle = widgetTileSubtitle;
        this.widgetTileTitle = widgetTileTitle;
        this.widgetTileUnit = widgetTileUnit;
        this.widgetTileValue = widgetTileValue;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetTileBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so layout params from a parent are not
        // applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed while attachment is left to the check below, which lets the
        // inflater build layout params for that parent. When attachToParent is true, parent must
        // be non-null before addView is called.
        View root = inflater.inflate(R.layout.widget_tile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetTileBinding bind(@NonNull View rootView) {
        // Always holds the id of the view being looked up, so the exception below can name the one
        // that is missing.
        int id;
        // Each lookup runs only when the one before it found its view. The first null leaves the
        // nested ifs and reaches the break with id still set to that view's id. For example, if
        // widgetTile_title is missing, id equals R.id.widgetTile_title when the exception is
        // built.
        missingId: {
            id = R.id.cl_WidgetTile;
            ConstraintLayout clWidgetTile = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (clWidgetTile != null) {
                id = R.id.ll_widgetTile_value;
                LinearLayout llWidgetTileValue = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (llWidgetTileValue != null) {
                    id = R.id.widgetTile_icon;
                    IconTextView widgetTileIcon = (IconTextView) ViewBindings.findChildViewById(rootView, id);
                    if (widgetTileIcon != null) {
                        id = R.id.widgetTile_subtitle;
                        TextView widgetTileSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (widgetTileSubtitle != null) {
                            id = R.id.widgetTile_title;
                            TextView widgetTileTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (widgetTileTitle != null) {
                                id = R.id.widgetTile_unit;
                                TextView widgetTileUnit = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (widgetTileUnit != null) {
                                    id = R.id.widgetTile_value;
                                    TextView widgetTileValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (widgetTileValue != null) {
                                        // The root cast throws ClassCastException if the bound
                                        // view is not a ConstraintLayout.
                                        return new WidgetTileBinding((ConstraintLayout) rootView, clWidgetTile,
                                                llWidgetTileValue, widgetTileIcon, widgetTileSubtitle, widgetTileTitle,
                                                widgetTileUnit, widgetTileValue);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // getResourceName turns the numeric id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
