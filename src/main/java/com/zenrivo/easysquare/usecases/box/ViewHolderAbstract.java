/*
 * Finds every form head row widget by id once, in the constructor, so subclasses only fill them in
 * bindData from a FormHead and a Context. The fields are public: the row containers, icons, texts,
 * images and table, plus the adapter, box and item that a subclass assigns. One static
 * single-thread executor is shared by all holders, so their database lookups queue on one
 * background thread. clearSelection resets a row to the look of an unselected row that cannot be
 * tapped.
 */
package com.zenrivo.easysquare.usecases.box;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.boxlist.Box;
import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.util.widget.IconTextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ViewHolderAbstract extends RecyclerView.ViewHolder {
    /** Runs the read-state lookups of all rows off the main thread, one after another. */
    static final ExecutorService READ_MARK_EXECUTOR = Executors.newSingleThreadExecutor();

    public LinearLayout ll1;
    public IconTextView ll1IconReplied;
    public IconTextView ll1IconItemState;
    public IconTextView ll1IconFavourite;
    public MaterialTextView ll1TxtTitle;
    public MaterialTextView ll1TxtDate;
    public ProgressBar loadFromProgressBar;
    public LinearLayout ll2;
    public View ll2Spacer;
    public MaterialTextView ll2SubTitle;
    public MaterialTextView ll2Distance;
    public LinearLayout ll3;
    public View ll3Spacer;
    public MaterialTextView ll3Address;
    public LinearLayout ll4;
    public View ll4Spacer;
    public ImageView ll4Image1;
    public ImageView ll4Image2;
    public TableLayout ll4Table;
    public LinearLayout ll5;
    public View ll5Spacer;
    public TextView ll5Abstract;
    public View separator;
    /**
     * The constructor here does not set these three; ViewHolderOldStyle assigns formHeadAdapter
     * and box in its own constructor.
     */
    public FormHead mItem;
    public FormHeadAdapter formHeadAdapter;
    public Box box;

    /**
     * findViewById returns null for an id that the inflated layout lacks; only the separator is
     * null-checked here, so the layout must contain all the other ids.
     */
    public ViewHolderAbstract(View view) {
        super(view);
        ll1 = view.findViewById(R.id.ll_formhead_row1);
        ll1IconReplied = view.findViewById(R.id.icon_formhead_row1replied);
        ll1IconItemState = view.findViewById(R.id.icon_formhead_row1state);
        ll1IconFavourite = view.findViewById((R.id.icon_formhead_row1favourite));
        ll1TxtTitle = view.findViewById(R.id.txt_formhead_row1title);
        ll1TxtDate = view.findViewById(R.id.txt_formhead_row1date);
        loadFromProgressBar = view.findViewById(R.id.loadFromProgress);
        ll2 = view.findViewById(R.id.ll_formhead_row2);
        ll2Spacer = view.findViewById(R.id.ll_formhead_row2spacer);
        ll2SubTitle = view.findViewById(R.id.txt_formhead_row2subtitle);
        ll2Distance = view.findViewById(R.id.txt_formhead_row2distance);
        ll3 = view.findViewById(R.id.ll_formhead_row3);
        ll3Spacer = view.findViewById(R.id.ll_formhead_row3spacer);
        ll3Address = view.findViewById(R.id.txt_formhead_row3address);
        ll4 = view.findViewById(R.id.ll_formhead_row4);
        ll4Spacer = view.findViewById(R.id.ll_formhead_row4spacer);
        ll4Image1 = view.findViewById(R.id.iv_formhead_1);
        ll4Image2 = view.findViewById(R.id.iv_formhead_2);
        ll4Table = view.findViewById(R.id.include_formhead_row4dynamic);
        ll5 = view.findViewById(R.id.ll_formhead_row5);
        ll5Spacer = view.findViewById(R.id.ll_formhead_row5spacer);
        ll5Abstract = view.findViewById(R.id.txt_formhead_row5abstract);
        //Separator
        separator = view.findViewById(R.id.fl_formhead_separator);
        if(separator != null) {
            // mutate gives this view's background its own drawable state, so later changes to it
            // do not spread to other views built from the same drawable resource.
            separator.getBackground().mutate();
            separator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subclasses fill the views looked up above from the form head; ViewHolderOldStyle also uses
     * the context for colors and dialogs.
     */
    public abstract void bindData(FormHead formhead, Context context);

    /**
     * A row without form id opens nothing: no tap, and the background of an unselected row.
     */
    void clearSelection() {
        // Removing the listener drops any click handler left over from an earlier bind of this
        // recycled holder.
        itemView.setOnClickListener(null);
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.color_surface));
        // Alpha 100 of 255 makes the surface color partly transparent; a selected row in
        // ViewHolderOldStyle uses the primary color at 80 instead.
        itemView.getBackground().setAlpha(100);
        // Resets the view's opacity, because a read-only binding in ViewHolderOldStyle sets it to
        // 0.5.
        itemView.setAlpha(1.0F);
    }
}
