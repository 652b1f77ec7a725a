/*
 * Creates the views of one widget card in code: a padded vertical LinearLayout as the card, plus
 * icon, title, date, separator, image, subtitle and abstract views. None of these is added to the
 * card here, and the holder's item view is a separate, empty FrameLayout. Adding and ordering the
 * views is left to the code that binds the holder, which can reach every view through the public
 * fields.
 */
package com.zenrivo.easysquare.usecases.service.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.util.widget.IconTextView;

/**
 * Views of a widget card. WidgetViewRenderer puts them into widgetCard in its own order on every
 * bind, so they are made here once, without a layout.
 */
public class WidgetHolder extends RecyclerView.ViewHolder {

    public ViewGroup widgetCard;
    public IconTextView widgetIcon;
    public TextView widgetTitle;
    public TextView widgetDate;
    public TextView widgetSubtitle;
    public TextView widgetAbstract;
    public View topSeparator;
    public ImageView widgetImage;

    public WidgetHolder(Context context) {
        super(new FrameLayout(context));
        // margin_small pads the card on all four sides.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.margin_small);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(padding, padding, padding, padding);
        widgetCard = card;
        widgetIcon = new IconTextView(context);
        widgetIcon.setTextSize(24);
        widgetTitle = new TextView(context);
        // The title text is 16 sp, in the default unit of TextView.setTextSize.
        widgetTitle.setTextSize(16);
        widgetDate = new TextView(context);
        topSeparator = new View(context);
        // A full-width line one pixel high, whatever the screen density.
        topSeparator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        topSeparator.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreyTransparent));
        widgetImage = new ImageView(context);
        // Lets the image scale while keeping its aspect ratio, so its height follows the width it
        // is given.
        widgetImage.setAdjustViewBounds(true);
        widgetSubtitle = new TextView(context);
        widgetAbstract = new TextView(context);
    }
}
