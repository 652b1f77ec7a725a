/*
 * Binds a FormHead to a list row whose layout is rebuilt on each bind: every row container and its
 * children are detached, added back in a fixed order, and then shown, hidden or collapsed
 * according to the form head's fields. Row 1 holds the state, replied and favourite icons with
 * title and date; row 2 holds subtitle and distance; row 3 the address; row 4 up to two images and
 * a table of title/text pairs; row 5 an abstract; the separator comes last. The state icon may be
 * set later by a read-state lookup on the shared executor, which checks that the holder is still
 * bound to the same form head. Tapping a row whose id is not the selected one shows progress and a
 * loading dialog, then passes the id to the adapter's listener.
 */
package com.zenrivo.easysquare.usecases.box;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.core.content.ContextCompat;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.actions.Confirmation;
import com.zenrivo.easysquare.data.boxlist.Box;
import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.data.boxlist.Row;
import com.zenrivo.easysquare.database.data.NotificationData;
import com.zenrivo.easysquare.database.roomdatabase.AppDatabase;
import com.zenrivo.easysquare.usecases.common.DialogManager;
import com.zenrivo.easysquare.util.AppConstants;
import com.zenrivo.easysquare.util.ImageUtils;

import java.io.File;
import java.util.List;

public class ViewHolderOldStyle extends ViewHolderAbstract {

    /**
     * Last FormHead passed to bindData; the read-state callback compares against it by identity,
     * so a recycled holder ignores results meant for an earlier item.
     */
    private FormHead boundFormHead;

    public ViewHolderOldStyle(View view, FormHeadAdapter formHeadAdapter, Box box){
        super(view);
        this.formHeadAdapter = formHeadAdapter;
        this.box = box;
    }

    @Override
    public void bindData(FormHead formhead, Context context) {
        boundFormHead = formhead;
        // Without a box nothing is bound, and the row keeps the views and state it already had.
        if (box != null) {
            int newColor;

            View vw = itemView;
            Resources r = vw.getResources();

            //clear ll's first
            ll1.removeAllViews();
            // Emptying every container and then the item view detaches each cached child from its
            // parent; addView throws IllegalStateException for a view that still has a parent, so
            // this must happen before anything is added back.
            ll2.removeAllViews();
            ll3.removeAllViews();
            ll4.removeAllViews();
            ll5.removeAllViews();
            ((ViewGroup) vw).removeAllViews();
            ((ViewGroup) vw).addView(loadFromProgressBar);
            // The progress bar is added first and hidden; only a row tap makes it visible.
            if(loadFromProgressBar != null) {
                loadFromProgressBar.setVisibility(View.GONE);
            }

            //row 1
            ll1.addView(ll1IconItemState);
            ll1.addView(ll1IconReplied);
            ll1.addView(ll1TxtTitle);
            ll1.addView(ll1TxtDate);
            ll1.addView(ll1IconFavourite);
            ((ViewGroup) vw).addView(ll1);
            // The error flag wins: the warning icon replaces both the template and read-state
            // icons, and no lookup is started.
            if (formhead.isErrorFlag()) {
                ll1IconItemState.setVisibility(View.VISIBLE);
                ll1IconItemState.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_error));
                ll1IconItemState.setTextSize(16);
                ll1IconItemState.setIcon("warning");
            } else {
                // Set state icon
                if (formhead.getType().equals("template")) {
                    ll1IconItemState.setVisibility(View.VISIBLE);
                    ll1IconItemState.setIcon("draft-empty");
                }else{
                    // The read lookup runs off the main thread on the shared read-state executor and
                    // posts its result back, so the adapter context must be an Activity. The key
                    // joins service id, box id and form id with File.separator. For example, "7",
                    // "inbox" and "42" give "7/inbox/42" on Android. The unread icon shows only
                    // when the item is unread and no read result is stored.
                    READ_MARK_EXECUTOR.execute(() -> {
                        AppDatabase db = AppDatabase.getInstance(formHeadAdapter.getContext());
                        List<NotificationData> readNotifications = db.notificationsDao()
                                .getReadFormResultList(formHeadAdapter.getServiceId() + File.separator + box.getBoxid() + File.separator + formhead.getId(), true);
                        int numberOfReadFormResults = (readNotifications != null) ? readNotifications.size() : 0;
                        ((Activity) formHeadAdapter.getContext()).runOnUiThread(() -> {
                            // The holder was bound to a different item while the lookup ran, so
                            // this result is dropped.
                            if (boundFormHead != formhead) {
                                return;
                            }
                            // Example: an unread item with one stored read result hides the icon,
                            // and so does a read item with none; only unread with zero results
                            // shows it.
                            if (!formhead.isUnRead() || numberOfReadFormResults != 0) {
                                ll1IconItemState.setVisibility(View.INVISIBLE);
                            } else {
                                ll1IconItemState.setVisibility(View.VISIBLE);
                                ll1IconItemState.setIcon("read-unread");
                            }
                        });
                    });
                }
            }

            if (formhead.isReplied()) {
                ll1IconReplied.setVisibility(View.VISIBLE);
            } else {
                ll1IconReplied.setVisibility(View.GONE);
            }

            if (box.hasQuickFilter()) {
                ll1IconFavourite.setVisibility(this.box.hasQuickFilter() ? View.VISIBLE : View.INVISIBLE);
                // A null favourite state counts as not favourite.
                ll1IconFavourite.setSelected(formhead.isFavouriteState() != null && formhead.isFavouriteState());
                ll1IconFavourite.setIcon(ll1IconFavourite.isSelected() ? AppConstants.FAVOURITE_ICON_FILLED : AppConstants.FAVOURITE_ICON_EMPTY);
                // action bit that must be allowed to toggle the favourite state
                int actionFlag = ll1IconFavourite.isSelected() ? 2 : 1;
                // Example: a favourite item needs bit 2; with actions equal to 1 the icon is
                // disabled, gets no listener here, and is drawn in the locked color below.
                ll1IconFavourite.setEnabled((formHeadAdapter.getActions() & actionFlag) != 0);
                if (ll1IconFavourite.isEnabled())
                    ll1IconFavourite.setOnClickListener(v -> {
                        // The same action bit is the key into the confirmations map; if a
                        // confirmation exists, the toggle runs from the dialog's listener,
                        // otherwise it runs at once.
                        Confirmation confirmation = formHeadAdapter.getConfirmations().get(actionFlag);
                        if (confirmation != null)
                            new DialogManager(context).showConfirmationDialog(confirmation, (dialog, which) -> formHeadAdapter.onItemFavouriteStateChanged(ll1IconFavourite, formhead), null);
                        else
                            formHeadAdapter.onItemFavouriteStateChanged(ll1IconFavourite, formhead);
                    });
                ll1IconFavourite.setTextColor(ContextCompat.getColor(context, ll1IconFavourite.isEnabled() ? R.color.color_primary : R.color.colorFormElementLockedFont));
            } else {
                ll1IconFavourite.setVisibility(View.INVISIBLE);
            }
            LinearLayout.LayoutParams pLayout1 = (LinearLayout.LayoutParams) ll1TxtTitle.getLayoutParams();
            LinearLayout.LayoutParams pLayout2 = (LinearLayout.LayoutParams) ll1TxtDate.getLayoutParams();
            // maxWeight is the title's and date's weights added together, so the date can take
            // both shares when there is no title.
            int maxWeight = r.getInteger(R.integer.weight_formheadtitle) + r.getInteger(R.integer.weight_formheaddate);
            pLayout2.weight = r.getInteger(R.integer.weight_formheaddate);
            ll1TxtDate.setLayoutParams(pLayout2);

            if (formhead.getDateString() == null || formhead.getDateString().isEmpty()) {
                ll1TxtDate.setVisibility(View.INVISIBLE);
                ll1TxtTitle.setLayoutParams(pLayout1);
                ll1TxtTitle.requestLayout();
            } else {
                ll1TxtDate.setVisibility(View.VISIBLE);
                formHeadAdapter.onBindViewDate(ll1TxtDate, formhead.getDateString());
            }
            if (formhead.getTitle() == null || formhead.getTitle().isEmpty()) {
                if (ll1TxtDate.getVisibility() == View.VISIBLE) {
                    // Example: a title weight of 3 and a date weight of 2 give 5; with no title
                    // and a date shown, the title is removed from the layout and the date alone
                    // gets weight 5.
                    pLayout2.weight = maxWeight;
                    ll1TxtTitle.setVisibility(View.GONE);
                    ll1TxtDate.setLayoutParams(pLayout2);
                    ll1TxtTitle.requestLayout();
                } else {
                    ll1TxtTitle.setVisibility(View.INVISIBLE);
                }
            } else {
                ll1TxtTitle.setVisibility(View.VISIBLE);
                ll1TxtTitle.setText(formhead.getTitle().trim());
            }

            // Row 1 collapses only when the state icon is invisible, the replied icon is gone, and
            // title and date are gone and invisible in either order; the favourite icon is not
            // part of the check. The check reads the state icon as it is now, before any
            // read-state lookup has finished.
            ll1.setVisibility(ll1IconItemState.getVisibility() == View.INVISIBLE
                    && ll1IconReplied.getVisibility() == View.GONE
                    && (ll1TxtTitle.getVisibility() == View.GONE && ll1TxtDate.getVisibility() == View.INVISIBLE
                    || ll1TxtTitle.getVisibility() == View.INVISIBLE && ll1TxtDate.getVisibility() == View.GONE) ? View.GONE : View.VISIBLE);


            //row 2
            ll2.addView(ll2Spacer);
            ll2.addView(ll2SubTitle);
            ll2.addView(ll2Distance);
            ((ViewGroup) vw).addView(ll2);
            if (formhead.getSubtitle() == null || formhead.getSubtitle().isEmpty()) {
                ll2SubTitle.setVisibility(View.INVISIBLE);
            } else {
                ll2SubTitle.setVisibility(View.VISIBLE);
                ll2SubTitle.setText(formhead.getSubtitle().trim());
            }
            // Distance is computed only when the adapter has a location; otherwise it stays null
            // and the distance view becomes invisible.
            String distance = formHeadAdapter.getLocation() != null ? formHeadAdapter.onBindViewDistance(this, formhead) : null;

            if (distance == null || distance.isEmpty()) {
                ll2Distance.setVisibility(View.INVISIBLE);
            } else {
                ll2Distance.setVisibility(View.VISIBLE);
                ll2Distance.setHint(distance);
            }

            // Row 2 collapses only when both its subtitle and its distance are invisible.
            ll2.setVisibility(ll2SubTitle.getVisibility() == View.INVISIBLE
                    && ll2Distance.getVisibility() == View.INVISIBLE ? View.GONE : View.VISIBLE);

            //row 3
            ll3.addView(ll3Spacer);
            ll3.addView(ll3Address);
            ((ViewGroup) vw).addView(ll3);

            // Row 3's own visibility is not changed here; only its address view is shown or made
            // invisible.
            if (!formhead.hasActualAddress() || String.valueOf(formhead.getAddress()).isEmpty()) {
                ll3Address.setVisibility(View.INVISIBLE);
            } else {
                ll3Address.setVisibility(View.VISIBLE);
                ll3Address.setHint(String.valueOf(formhead.getAddress()).trim());
            }

            //row 4
            ll4.addView(ll4Spacer);
            ll4.addView(ll4Image1);
            ll4.addView(ll4Image2);
            ll4.addView(ll4Table);
            ((ViewGroup) vw).addView(ll4);
            // The table's weight is reset from the resource on every bind, so a widening from an
            // earlier bind does not carry over.
            pLayout1 = (LinearLayout.LayoutParams) ll4Table.getLayoutParams();
            pLayout1.weight = r.getInteger(R.integer.weight_formheadtable);

            if (!formhead.getImages().isEmpty()) {
                ll4Image1.setVisibility(View.VISIBLE);
                ImageUtils.loadImageToImageView(
                        formhead.getImages().get(0),
                        ll4Image1,
                        formHeadAdapter.getServiceId(),
                        ImageUtils.PLACEHOLDER_ID.WH_100_X_67
                );

                if (formhead.getImages().size() > 1) {
                    ImageUtils.loadImageToImageView(
                            formhead.getImages().get(1),
                            ll4Image2,
                            formHeadAdapter.getServiceId(),
                            ImageUtils.PLACEHOLDER_ID.WH_100_X_67
                    );
                    ll4Image2.setVisibility(View.VISIBLE);
                } else {
                    // With only one image, the table also takes the second image's share: table
                    // weight plus image weight.
                    pLayout1.weight = r.getInteger(R.integer.weight_formheadtable) + r.getInteger(R.integer.weight_formheadimage);
                    ll4Image2.setVisibility(View.GONE);
                }


            } else {
                // With no images, both image views are gone and the table keeps its base weight.
                ll4Image1.setVisibility(View.GONE);
                ll4Image2.setVisibility(View.GONE);
            }
            ll4Table.setLayoutParams(pLayout1);
            if (formhead.getRows() != null) {
                ll4Table.setVisibility(View.VISIBLE);
                // Old table rows are removed before the rebuild, so a recycled holder shows only
                // this item's rows.
                ll4Table.removeAllViews();
                for (Row row : formhead.getRows()) {
                    //only add row if it contains some text
                    if ((row.getText() != null && !row.getText().isEmpty()) || (row.getTitle() != null && !row.getTitle().isEmpty())) {
                        TableLayout.LayoutParams TableRowParams =
                                new TableLayout.LayoutParams
                                        (TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                        TableRow tr = new TableRow(ll4Table.getContext());
                        tr.setLayoutParams(TableRowParams);
                        //Add td's
                        tr.addView(
                                formHeadAdapter.onBindViewRowTable(this,
                                        row.getTitle() != null ? row.getTitle().trim() : null, (float) 4));
                        // A row with only a title still gets a text cell, built from a null
                        // string, so each table row always has two cells.
                        tr.addView(
                                formHeadAdapter.onBindViewRowTable(this,
                                        row.getText() != null ? row.getText().trim() : null, (float) 6));
                        ll4Table.addView(tr);
                    }
                }
            } else {
                // Only null rows hide the table; an empty list leaves it visible with no rows.
                ll4Table.setVisibility(View.GONE);
            }

            //row 5
            ll5.addView(ll5Spacer);
            ll5.addView(ll5Abstract);
            ((ViewGroup) vw).addView(ll5);

            String abs = formhead.getAbstract();
            if (abs == null || abs.isEmpty()) {
                ll5Abstract.setVisibility(View.INVISIBLE);
            } else {
                ll5Abstract.setVisibility(View.VISIBLE);
                ll5Abstract.setHint(abs);
            }

            // Row 5 collapses together with its abstract.
            ll5.setVisibility(ll5Abstract.getVisibility() == View.INVISIBLE ? View.GONE : View.VISIBLE);

            ((ViewGroup) vw).addView(separator);

            if (formhead.getId() != null) {
                newColor = ContextCompat.getColor(itemView.getContext(),
                        !formhead.getId().equals(formHeadAdapter.getSelectedItemID()) ? R.color.color_surface : R.color.color_primary);
                itemView.setBackgroundColor(newColor);
                // A selected row gets the primary color at alpha 80; any other row gets the
                // surface color at alpha 100.
                itemView.getBackground().setAlpha(formhead.getId().equals(formHeadAdapter.getSelectedItemID()) ? 80 : 100);
                itemView.setAlpha(formhead.getType().equals("readonly") ? 0.5F : 1.0F); //set opacity for readonly items
                itemView.setOnClickListener(view -> {
                    if (formHeadAdapter.getmListener() != null) {
                        // Tapping the row that is already selected does nothing; otherwise the row
                        // shows progress, hides its replied and state icons, opens the load dialog
                        // and passes the id to the listener.
                        if (!formhead.getId().equals(formHeadAdapter.getSelectedItemID())) {
                            loadFromProgressBar.setVisibility(View.VISIBLE);
                            ll1IconReplied.setVisibility(View.GONE);
                            ll1IconItemState.setVisibility(View.INVISIBLE);
                            DialogManager.showLoadFormAndExecuteActionsDialog(context, true,null);
                            formHeadAdapter.getmListener().onFormHeadClicked(formhead.getId(), formHeadAdapter.getShowOnlyQuickMarked());
                        }
                    }
                });
            } else {
                // A form head without an id gets no click handler and the unselected look.
                clearSelection();
            }
        }
    }

}
