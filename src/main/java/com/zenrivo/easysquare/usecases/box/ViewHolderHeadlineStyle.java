/*
 * Binds a category headline row, whose root view is a single TextView holding the trimmed title.
 */
package com.zenrivo.easysquare.usecases.box;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.data.boxlist.Box;
import com.zenrivo.easysquare.data.boxlist.FormHead;

/**
 * Category headline above the form heads of its category: its title, else the category id.
 */
public class ViewHolderHeadlineStyle extends RecyclerView.ViewHolder {

    private final TextView headline;

    public ViewHolderHeadlineStyle(View view, FormHeadAdapter formHeadAdapter, Box box) {
        super(view);
        headline = (TextView) view;
    }

    public void bindData(FormHead formhead, Context context) {
        String title = formhead.getTitle();
        // A blank title falls back to the category id, so a title of "  " with category "news"
        // shows "news"; with no category the blank title is trimmed to "".
        if ((title == null || title.trim().isEmpty()) && formhead.getCategory() != null) {
            title = formhead.getCategory().getId();
        }
        headline.setText(title == null ? null : title.trim());
    }
}
