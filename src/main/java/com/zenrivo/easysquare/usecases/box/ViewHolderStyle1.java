/*
 * Fills one list row from a FormHead item by tearing down and rebuilding the row's view tree on
 * every bind. The row is cleared, then the image views, the progress bar and each ll group are
 * added back in a fixed order, with visibility and layout weights taken from the item's fields.
 * The state icon depends on the error flag and the item type. For other items an asynchronous
 * database lookup decides it, and its result is applied on the UI thread only if the holder still
 * shows the same item. Favourite toggling, date, distance, table cells, the selected id and the
 * click listener all come from the FormHeadAdapter passed to the constructor.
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

/**
 * Row holder for one box style; the adapter and box stored at construction are read on every bind
 * and again inside the click listeners it installs.
 */
public class ViewHolderStyle1 extends ViewHolderAbstract {

    /**
     * Item of the most recent bind, compared by reference in the read-state callback to detect
     * that the holder was rebound while the database query ran.
     */
    private FormHead boundItem;

    /**
     * Stores the adapter and box into inherited fields; a null box makes every later bindData call
     * do nothing.
     */
    public ViewHolderStyle1(View itemView, FormHeadAdapter formheadAdapter, Box box) {
        super(itemView);
        this.formHeadAdapter = formheadAdapter;
        this.box = box;
    }

    /**
     * Bind the data depending to the FormHead
     * @param mItem {@link FormHead} to bind
     */
    public void bindData(FormHead mItem, Context context) {
            // With no box the whole body is skipped, so the row keeps whatever it showed before.
            if(box != null) {
                // displays the dynamic weights and visibility of elements
                Resources resources = itemView.getResources();
                // Assigned before the background query starts, so the identity check in the
                // UI-thread callback compares against this bind's item.
                boundItem = mItem;


                // clear ll holders children
                ll1.removeAllViews();
                // Every group is emptied here and itemView right after, so each child loses its
                // previous parent; addView throws IllegalStateException for a view that still has
                // one, and all re-adds below depend on this.
                ll2.removeAllViews();
                ll3.removeAllViews();
                ll4.removeAllViews();
                ll5.removeAllViews();

                // add holders to item view
                ((ViewGroup) itemView).removeAllViews();
                ((ViewGroup) itemView).addView(ll4Image1);
                ((ViewGroup) itemView).addView(ll4Image2);
                ((ViewGroup) itemView).addView(loadFromProgressBar);

                // Hides a progress bar that an earlier click on this reused row may have made
                // visible.
                if (loadFromProgressBar != null) {
                    loadFromProgressBar.setVisibility(View.GONE);
                }

                // Display icon depending to state of item
                ll1IconReplied.setVisibility(View.INVISIBLE);
                // Both icons start hidden on each bind; only the branches below reveal them.
                ll1IconItemState.setVisibility(View.INVISIBLE);

                // The add order here fixes the order of the children inside ll1.
                ll1.addView(ll1IconItemState);
                ll1.addView(ll1IconReplied);
                ll1.addView(ll1TxtTitle);
                ll1.addView(ll1TxtDate);
                ll1.addView(ll1IconFavourite);
                ((ViewGroup) itemView).addView(ll1);


                // Precedence is error flag first, then the template type, and only otherwise the
                // asynchronous read check, so an erroneous template shows the warning icon.
                if (mItem.isErrorFlag()) {
                    ll1IconItemState.setVisibility(View.VISIBLE);
                    ll1IconItemState.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_error));
                    ll1IconItemState.setTextSize(16);
                    ll1IconItemState.setIcon("warning");
                } else if (mItem.getType().equals("template")) {
                    ll1IconItemState.setVisibility(View.VISIBLE);
                    ll1IconItemState.setIcon("draft-empty");
                } else {
                    // async check of state, if unread, show icon
                    // The database is read off the main thread, as Room does not allow main-thread
                    // queries by default. The key joins service id, box id and item id with
                    // File.separator, for example "s1/b2/f3" on Android. The adapter context must
                    // be an Activity for the cast to work.
                    READ_MARK_EXECUTOR.execute(() -> {
                        AppDatabase database = AppDatabase.getInstance(formHeadAdapter.getContext());
                        List<NotificationData> result =
                            database.notificationsDao().getReadFormResultList(formHeadAdapter.getServiceId() + File.separator + box.getBoxid() + File.separator + mItem.getId(), true);
                            int readFormResultCount = 0;
                        // A null query result is treated the same as zero matching read records.
                        if (result != null)
                            readFormResultCount = result.size();
                        // Copied into a final local so the UI-thread lambda can capture it.
                        final int finalFormResultCount = readFormResultCount;
                        ((Activity) formHeadAdapter.getContext()).runOnUiThread(() -> {
                            // A recycled holder may already show another item when the query
                            // returns; dropping the stale result keeps it from overwriting that
                            // item's icon.
                            if (boundItem != mItem) return;
                            // The unread icon needs both the item's unread flag and no stored read
                            // record; an unread item with one matching record still gets the icon
                            // hidden.
                            if (mItem.isUnRead() && finalFormResultCount == 0) {
                                ll1IconItemState.setVisibility(View.VISIBLE);
                                ll1IconItemState.setIcon("read-unread");
                                ll1.setVisibility(View.VISIBLE);
                            } else {
                                ll1IconItemState.setVisibility(View.INVISIBLE);
                            }
                        });
                    });
                }


                // GONE rather than INVISIBLE matters because the ll1 visibility test below
                // compares this icon against GONE.
                ll1IconReplied.setVisibility(mItem.isReplied() ? View.VISIBLE : View.GONE);

                // Display icon FAVOURITE depending to favourite state of item
                if (box.hasQuickFilter()) {
                    // Inside this branch hasQuickFilter is true, so the icon is always made
                    // visible here.
                    ll1IconFavourite.setVisibility(box.hasQuickFilter() ? View.VISIBLE : View.INVISIBLE);
                    // A null favourite state counts as not selected.
                    ll1IconFavourite.setSelected(mItem.isFavouriteState() != null && mItem.isFavouriteState());
                    ll1IconFavourite.setIcon( ll1IconFavourite.isSelected() ? AppConstants.FAVOURITE_ICON_FILLED : AppConstants.FAVOURITE_ICON_EMPTY);

                    // enable only if the adapter allows the action
                    // 1 = favourite empty
                    // 2 = favourite filled
                    int confirmationIndex = ll1IconFavourite.isSelected() ? 2 : 1;
                    // getActions is used as a bit mask: bit 1 allows adding from empty, bit 2
                    // removing from filled. With actions 2, a selected icon gives 2 & 2 = 2 and is
                    // enabled, while an unselected one gives 2 & 1 = 0 and is disabled; actions 3
                    // enables both.
                    ll1IconFavourite.setEnabled( (formHeadAdapter.getActions() & confirmationIndex) != 0);
                    // The click listener is installed only on an enabled icon.
                    if(ll1IconFavourite.isEnabled()) {
                        ll1IconFavourite.setOnClickListener(v -> {
                            // check if confirmation exists for action ADD/REMOVE
                            Confirmation confirmation = formHeadAdapter.getConfirmations().get(confirmationIndex);
                            if(confirmation != null) {
                                DialogManager dialogManager = new DialogManager(context);
                                dialogManager.showConfirmationDialog(confirmation,
                                        (dialog, which) -> {
                                            // The toggle runs only from the dialog's positive
                                            // callback; passing null as the other listener leaves
                                            // dismissal without a toggle.
                                            formHeadAdapter.onItemFavouriteStateChanged(ll1IconFavourite, mItem);
                                        },
                                        null
                                );
                            } else {
                                formHeadAdapter.onItemFavouriteStateChanged(ll1IconFavourite, mItem);
                            }
                        });
                    }
                    // Colour marks enabled versus locked, matching the bit-mask test above.
                    ll1IconFavourite.setTextColor(ContextCompat.getColor(context, ll1IconFavourite.isEnabled() ? R.color.color_primary : R.color.colorFormElementLockedFont));
                } else {
                    // INVISIBLE keeps the icon's space, so the title and date keep the same width
                    // whether or not the box has a quick filter.
                    ll1IconFavourite.setVisibility(View.INVISIBLE);
                }


                // Display 1st LinearLayout
                LinearLayout.LayoutParams layoutParamsTitle = (LinearLayout.LayoutParams) ll1TxtTitle.getLayoutParams();
                // These params objects are reused across binds, so every weight is reassigned
                // below rather than relying on a previous value.
                LinearLayout.LayoutParams layoutParamsDate = (LinearLayout.LayoutParams) ll1TxtDate.getLayoutParams();

                // Sum used when one of title or date takes the whole width; with weights 7 and 3,
                // for example, a title without a date gets 10.
                int weightTotal = resources.getInteger(R.integer.weight_formheadtitle)
                        + resources.getInteger(R.integer.weight_formheaddate);

                // If there is a Date, the Title gets its own weight; otherwise the Title takes all the place
                if (mItem.getDateString() != null && !mItem.getDateString().isEmpty()) {
                    // The title keeps its own weight, leaving the date weight for the date view.
                    layoutParamsTitle.weight = resources.getInteger(R.integer.weight_formheadtitle);
                    ll1TxtTitle.setLayoutParams(layoutParamsTitle);
                    ll1TxtTitle.requestLayout();
                    ll1TxtDate.setVisibility(View.VISIBLE);
                    layoutParamsDate.weight = resources.getInteger(R.integer.weight_formheaddate);
                    ll1TxtDate.setLayoutParams(layoutParamsDate);
                    // Formatting of the date text is left to the adapter.
                    this.formHeadAdapter.onBindViewDate(ll1TxtDate, mItem.getDateString());
                } else {
                    ll1TxtDate.setVisibility(View.GONE);
                    layoutParamsTitle.weight = weightTotal;
                    ll1TxtTitle.setLayoutParams(layoutParamsTitle);
                    ll1TxtTitle.requestLayout();
                }

                // Title text is trimmed before display; an empty title is handled by the branch
                // below.
                if (mItem.getTitle() != null && !mItem.getTitle().isEmpty()) {
                    ll1TxtTitle.setVisibility(View.VISIBLE);
                    ll1TxtTitle.setText(mItem.getTitle().trim());
                } else {
                    // An empty title beside a visible date is made GONE and the date takes the
                    // full weight; with neither, the title stays INVISIBLE so ll1's visibility
                    // test can tell the cases apart.
                    if (ll1TxtDate.getVisibility() == View.VISIBLE) {
                        layoutParamsDate.weight = weightTotal;
                        ll1TxtTitle.setVisibility(View.GONE);
                        ll1TxtDate.setLayoutParams(layoutParamsDate);
                        ll1TxtTitle.requestLayout();
                    } else {
                        ll1TxtTitle.setVisibility(View.INVISIBLE);
                    }
                }

                // LinearLayout visible when:
                // - if icon is visible
                // - if at least one either Title or Date is visible
                ll1.setVisibility((ll1IconItemState.getVisibility() != View.INVISIBLE || ll1IconReplied.getVisibility() != View.GONE) || (
                        (ll1TxtTitle.getVisibility() != View.GONE || ll1TxtDate.getVisibility() != View.INVISIBLE)
                     && ((ll1TxtTitle.getVisibility() != View.INVISIBLE || ll1TxtDate.getVisibility() != View.GONE))
                   ) ? View.VISIBLE : View.GONE);

                // Display 2nd LinearLayout
                ll2.addView(ll2Spacer);
                // Same child-order rule as ll1: each bind re-adds the children after clearing.
                ll2.addView(ll2SubTitle);
                ll2.addView(ll2Distance);
                ((ViewGroup) itemView).addView(ll2);

                // INVISIBLE, not GONE, is the marker the ll2 visibility test below checks for.
                if (mItem.getSubtitle() != null && !mItem.getSubtitle().isEmpty()) {
                    ll2SubTitle.setVisibility(View.VISIBLE);
                    ll2SubTitle.setText(mItem.getSubtitle().trim());
                } else {
                    ll2SubTitle.setVisibility(View.INVISIBLE);
                }

                // handle distance
                String distance = null;
                // Distance is only computed when the adapter has a location; without one the
                // distance view is hidden.
                if (formHeadAdapter.getLocation() != null) {
                    distance = formHeadAdapter.onBindViewDistance(this, mItem);
                }
                // A null or empty string from the adapter hides the distance view as well.
                if (distance != null && !distance.isEmpty()) {
                    ll2Distance.setVisibility(View.VISIBLE);
                    ll2Distance.setHint(distance);
                } else {
                    ll2Distance.setVisibility(View.INVISIBLE);
                }


                // LinearLayout visible when:
                // - if at least one (either Subtitle or Distance) is visible (invisible)
                ll2.setVisibility((ll2SubTitle.getVisibility() != View.INVISIBLE || ll2Distance.getVisibility() != View.INVISIBLE)
                        ? View.VISIBLE : View.GONE);



                // Display 3rd LinearLayout
                ll3.addView(ll3Spacer);
                ll3.addView(ll3Address);
                ((ViewGroup) itemView).addView(ll3);

                // display address only of there is some actual address in formhead (ignore place)
                if (box.isStyle1() || !mItem.hasActualAddress() || String.valueOf(mItem.getAddress()).isEmpty()) {
                    // Hidden when the box is style 1, when the item has no actual address, or when
                    // the address text is empty.
                    ll3Address.setVisibility(View.INVISIBLE);
                } else {
                    ll3Address.setVisibility(View.VISIBLE);
                    ll3Address.setHint(String.valueOf(mItem.getAddress()).trim());
                }


                // Display 4th LinearLayout
                ll4.addView(ll4Spacer);
                ll4.addView(ll4Table);
                ((ViewGroup) itemView).addView(ll4);

                // Manage display of images:
                // no image: both images hidden
                // 1 image: Image2 hidden and the Table takes its weight too
                // 2 images: both shown
                LinearLayout.LayoutParams layoutParamsTable = (LinearLayout.LayoutParams) ll4Table.getLayoutParams();
                // The base table weight is reset on each bind because the params object carries
                // the previous row's value.
                layoutParamsTable.weight = resources.getInteger(R.integer.weight_formheadtable);
                // Only the first two images are loaded; any further entries are not displayed.
                if (!mItem.getImages().isEmpty()) {
                    ll4Image1.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageToImageView(mItem.getImages().get(0), ll4Image1, formHeadAdapter.getServiceId(), ImageUtils.PLACEHOLDER_ID.ASPECT_RATIO_16_TO_9);

                    if (mItem.getImages().size() > 1) {
                        ImageUtils.loadImageToImageView(mItem.getImages().get(1), ll4Image2, formHeadAdapter.getServiceId(), ImageUtils.PLACEHOLDER_ID.ASPECT_RATIO_16_TO_9);
                        ll4Image2.setVisibility(View.VISIBLE);
                    } else {
                        // With one image the table absorbs the second image's weight; with table
                        // weight 6 and image weight 2, for example, the table gets 8.
                        layoutParamsTable.weight = resources.getInteger(R.integer.weight_formheadtable)
                                + resources.getInteger(R.integer.weight_formheadimage);
                        ll4Image2.setVisibility(View.GONE);
                    }
                } else {
                    ll4Image1.setVisibility(View.GONE);
                    ll4Image2.setVisibility(View.GONE);
                }
                // Applied once here after the weight for all three image cases has been decided.
                ll4Table.setLayoutParams(layoutParamsTable);

                // manage Table display
                if (mItem.getRows() != null) {
                    ll4Table.setVisibility(View.VISIBLE);
                    // Rows from the previous bind are removed before the current item's rows are
                    // added.
                    ll4Table.removeAllViews();

                    // display all rows
                    for (Row row : mItem.getRows()) {

                        // A row is shown if either its title or its text is non-empty; a row with
                        // both empty is skipped.
                        boolean isRowWithData = (row.getText() != null && !row.getText().isEmpty())
                                || (row.getTitle() != null && !row.getTitle().isEmpty());
                        if (!isRowWithData)
                            continue;


                        // Each row fills the table width and wraps its height.
                        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                        TableRow tableRow = new TableRow(ll4Table.getContext());
                        tableRow.setLayoutParams(tableLayoutParams);

                        // Each row gets two cells built by the adapter, the title with 4 and the
                        // text with 6 as the third argument; a null title or text is passed on as
                        // null.
                        tableRow.addView(formHeadAdapter.onBindViewRowTable(this,
                                row.getTitle() != null ? row.getTitle().trim() : null, 4));
                        tableRow.addView(formHeadAdapter.onBindViewRowTable(this,
                                row.getText() != null ? row.getText().trim() : null, 6));

                        ll4Table.addView(tableRow);


                    }

                } else {
                    // A null row list hides the whole table, while an empty list leaves it visible
                    // with no rows.
                    ll4Table.setVisibility(View.GONE);
                }


                // Display 5th LinearLayout
                ll5.addView(ll5Spacer);
                ll5.addView(ll5Abstract);
                ((ViewGroup) itemView).addView(ll5);

                // Manage display of Abstract
                String abstrakt = mItem.getAbstract();
                // A null or empty abstract hides both the text and, through the test below, the
                // ll5 group.
                if (abstrakt == null || abstrakt.isEmpty()) {
                    ll5Abstract.setVisibility(View.INVISIBLE);
                } else {
                    ll5Abstract.setVisibility(View.VISIBLE);
                    ll5Abstract.setHint(abstrakt);
                }

                // LinearLayout visible when:
                // - iff Abstract visible
                ll5.setVisibility(ll5Abstract.getVisibility() != View.INVISIBLE
                        ? View.VISIBLE : View.GONE);

                // Separator display
                ((ViewGroup) itemView).addView(separator);

                // manage item click
                if (mItem.getId() != null)
                {
                    // color currently selected item based on selection and item type
                    itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),
                            mItem.getId().equals(formHeadAdapter.getSelectedItemID()) ? R.color.color_primary : R.color.color_surface
                    ));
                    // Drawable alpha runs from 0 to 255, so the selected row is painted in the
                    // primary colour at 80 and other rows in the surface colour at 100.
                    itemView.getBackground().setAlpha(mItem.getId().equals(formHeadAdapter.getSelectedItemID()) ? 80 : 100);

                    // mute the alpha of readonly items
                    itemView.setAlpha(mItem.getType().equals("readonly") ? 0.5f : 1.0f);


                    // Clicks are ignored when the adapter has no listener or when the row is
                    // already the selected item.
                    itemView.setOnClickListener(v -> {
                        if (formHeadAdapter.getmListener() != null && !mItem.getId().equals(formHeadAdapter.getSelectedItemID())) {
                            // The progress bar replaces the state icons until the row is bound
                            // again, which hides the bar.
                            loadFromProgressBar.setVisibility(View.VISIBLE);
                            ll1IconReplied.setVisibility(View.GONE);
                            ll1IconItemState.setVisibility(View.INVISIBLE);
                            
                            DialogManager.showLoadFormAndExecuteActionsDialog(context, true, null);
                            
                            // The quick-mark flag is forwarded together with the item id.
                            formHeadAdapter.getmListener().onFormHeadClicked(mItem.getId(), formHeadAdapter.getShowOnlyQuickMarked());
                        }
                    });
                } else {
                    // Items without an id get no selection colour or click handling from this
                    // method; clearSelection is called instead.
                    clearSelection();
                }
            }
    }

}
