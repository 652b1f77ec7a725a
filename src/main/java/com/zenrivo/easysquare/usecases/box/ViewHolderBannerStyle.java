/*
 * Binds a form head as a wide banner row. It reuses the views and helpers of the short row style,
 * hides the state, favourite, date, distance and detail parts, and shows the head's first image,
 * title, subtitle and abstract. The head's own background color is applied last.
 */
package com.zenrivo.easysquare.usecases.box;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.boxlist.Box;
import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.util.ImageUtils;
import com.zenrivo.easysquare.util.Utils;

/**
 * First row of a headlines list: the head's first image across the row, title, subtitle and
 * abstract on the head's background color.
 */
public class ViewHolderBannerStyle extends ViewHolderShortStyle {

    public ViewHolderBannerStyle(View view, FormHeadAdapter formHeadAdapter, Box box) {
        super(view, formHeadAdapter, box);
    }

    @Override
    public void bindData(FormHead formhead, Context context) {
        // Without a box nothing is bound, matching the short style.
        if (box == null) {
            return;
        }
        mItem = formhead;
        // Rows are recycled, so each view that a banner does not use is hidden on every bind.
        loadFromProgressBar.setVisibility(View.GONE);
        ll1IconItemState.setVisibility(View.GONE);
        ll1IconReplied.setVisibility(View.GONE);
        ll1IconFavourite.setVisibility(View.GONE);
        ll1TxtDate.setVisibility(View.GONE);
        setTextOrHide(ll1TxtTitle, formhead.getTitle());
        setTextOrHide(ll2SubTitle, formhead.getSubtitle());
        ll2Distance.setVisibility(View.GONE);
        ll3.setVisibility(View.GONE);
        ll4Image2.setVisibility(View.GONE);
        ll4Table.setVisibility(View.GONE);
        boolean image = formhead.getImages() != null && !formhead.getImages().isEmpty();
        // The image block shows only with at least one image, and only the first is loaded, with
        // the 805×300 placeholder while it loads.
        ll4.setVisibility(image ? View.VISIBLE : View.GONE);
        if (image) {
            ImageUtils.loadImageToImageView(formhead.getImages().get(0), ll4Image1, formHeadAdapter.getServiceId(), ImageUtils.PLACEHOLDER_ID.WH_805_X_300);
        }
        setTextOrHide(ll5Abstract, formhead.getAbstract());
        // The abstract's container follows the abstract's own visibility, so a blank abstract
        // hides the whole block.
        ll5.setVisibility(ll5Abstract.getVisibility());
        bindSelection(formhead, context);
        // This comes after bindSelection, so a given head color replaces the selection background;
        // the surface color is passed as the fallback for a color that cannot be parsed.
        if (formhead.getBackgroundColor() != null) {
            itemView.setBackgroundColor(Utils.parseColor(context, formhead.getBackgroundColor(), ContextCompat.getColor(context, R.color.color_surface)));
        }
    }
}
