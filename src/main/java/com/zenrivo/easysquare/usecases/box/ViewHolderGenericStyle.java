/*
 * Renders one FormHead item as a card in a RecyclerView. The card can hold a head bar, an image
 * pager with indicator tabs, a date and quick-filter row, status icons, title and subtitle,
 * address and distance, up to three icon boxes, up to five key/value rows and an abstract. The
 * constructor resolves the child views once. Whenever a box is set, bindData then sets each
 * section's content and visibility again, because the holder is reused for other items. The
 * FormHeadAdapter supplies the selected id, click listener, allowed actions, confirmations,
 * distance text and date formatting. Read state is queried on a background executor and posted
 * back to the UI thread, where the boundItem field discards results for an item no longer shown.
 */
package com.zenrivo.easysquare.usecases.box;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.actions.Confirmation;
import com.zenrivo.easysquare.data.boxlist.Box;
import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.data.boxlist.HeadBarIcon;
import com.zenrivo.easysquare.data.boxlist.IconBox;
import com.zenrivo.easysquare.data.boxlist.Row;
import com.zenrivo.easysquare.database.data.NotificationData;
import com.zenrivo.easysquare.database.roomdatabase.AppDatabase;
import com.zenrivo.easysquare.usecases.common.DialogManager;
import com.zenrivo.easysquare.util.AppConstants;
import com.zenrivo.easysquare.util.Utils;
import com.zenrivo.easysquare.util.widget.IconTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewHolderGenericStyle extends RecyclerView.ViewHolder{

    /**
     * Box that holds the listed items; its quick-filter setting and box id apply to every item
     * bound here. When it is null, bindData skips all content sections and applies only the
     * selection background, alpha and click handling at its end.
     */
    public Box box;
    /**
     * Shared adapter. It is read for the selected item id, the click listener, actions,
     * confirmations, service id and context, and it formats the distance and date text.
     */
    public FormHeadAdapter formHeadAdapter;
    private final TextView tvHeadline;
    private final TextView tvSubtitle;
    private final LinearLayout llIconBoxes;
    private final LinearLayout llGenericIconBoxesColumn1;
    private final LinearLayout llGenericIconBoxesColumn2;
    private final LinearLayout llGenericIconBoxesColumn3;
    private final IconTextView iconTextViewIconBox1;
    private final IconTextView iconTextViewIconBox2;
    private final IconTextView iconTextViewIconBox3;
    private final TextView textViewIconBox1;
    private final TextView textViewIconBox2;
    private final TextView textViewIconBox3;
    private final RelativeLayout rlMetaInformation;
    private final TextView tvAddress;
    private final TextView tvDistance;
    private final TextView tvAbstract;
    private final RelativeLayout rlDateAndQuickFilter;
    private final TextView tvDate;
    private final IconTextView iconTvFavourite;
    private final IconTextView iconTvReplied;
    private final IconTextView iconTvUnRead;
    private final IconTextView iconTvWarning;
    private final CircularProgressIndicator loadFromProgressBar;
    private final TextView tvHeadBarText;
    private final RelativeLayout rlHeadBar;
    private final IconTextView iconTvHeadBarIcon_1;
    private final IconTextView iconTvHeadBarIcon_2;
    private final IconTextView iconTvHeadBarIcon_3;
    private final LinearLayout llHeadBarIcons;
    private final ViewPager2 viewpagerImages;
    private final CardView cardViewImageLabel;
    private final TextView tvTextImageLabel;
    private final TabLayout tabLayoutViewpagerImages;
    private final RelativeLayout relativeLayoutImages;
    private final LinearLayout genericStyleRows;
    private final LinearLayout genericStyleRow1;
    private final TextView tvKeyRow1;
    private final TextView tvValueRow1;
    private final LinearLayout genericStyleRow2;
    private final TextView tvKeyRow2;
    private final TextView tvValueRow2;
    private final LinearLayout genericStyleRow3;
    private final TextView tvKeyRow3;
    private final TextView tvValueRow3;
    private final LinearLayout genericStyleRow4;
    private final TextView tvKeyRow4;
    private final TextView tvValueRow4;
    private final LinearLayout genericStyleRow5;
    private final TextView tvKeyRow5;
    private final TextView tvValueRow5;
    private final View genericStyleRow1Divider;
    private final View genericStyleRow2Divider;
    private final View genericStyleRow3Divider;
    private final View genericStyleRow4Divider;
    private final LinearLayout genericStyleRootLinearLayout;
    /**
     * Mediator linking the indicator tabs to the image pager. It is kept so the previous one can
     * be detached before a new one is attached on the next bind.
     */
    private TabLayoutMediator tabLayoutMediator;
    /**
     * Item passed to the latest bindData call. The background read-state callback compares its own
     * item to this field and does nothing when they differ, so a holder rebound during the query
     * does not get another item's icon.
     */
    private FormHead boundItem;

    /**
     * Character limits handed to Utils.truncateString for row titles, row values and the address
     * line.
     */
    private static final int ROWS_TITLE_MAX_LENGTH = 15;
    private static final int ROWS_VALUE_MAX_LENGTH = 34;
    private static final int META_VALUE_MAX_LENGTH = 50;

    /**
     * Stores the adapter and box and looks up the child views once, so binding does no view
     * searches. Every id must exist in the inflated layout: findViewById returns null for a
     * missing id, and the first call on that field in bindData would throw a NullPointerException.
     */
    public ViewHolderGenericStyle(View itemView, FormHeadAdapter formHeadAdapter, Box box) {
        super(itemView);
        this.formHeadAdapter = formHeadAdapter;
        this.box = box;

        tvHeadline = (itemView.findViewById(R.id.textViewGenericStyle_Headline));
        tvSubtitle = (itemView.findViewById(R.id.textViewGenericStyle_Subtitle));
        llIconBoxes = itemView.findViewById(R.id.linearLayoutGenericIconBoxes);
        llGenericIconBoxesColumn1 = itemView.findViewById(R.id.linearLayoutGenericIconBoxesColumn1);
        llGenericIconBoxesColumn2 = itemView.findViewById(R.id.linearLayoutGenericIconBoxesColumn2);
        llGenericIconBoxesColumn3 = itemView.findViewById(R.id.linearLayoutGenericIconBoxesColumn3);
        iconTextViewIconBox1 = itemView.findViewById(R.id.genericIconBoxIcon1);
        iconTextViewIconBox2 = itemView.findViewById(R.id.genericIconBoxIcon2);
        iconTextViewIconBox3 = itemView.findViewById(R.id.genericIconBoxIcon3);
        textViewIconBox1 = itemView.findViewById(R.id.genericIconBoxText1);
        textViewIconBox2 = itemView.findViewById(R.id.genericIconBoxText2);
        textViewIconBox3 = itemView.findViewById(R.id.genericIconBoxText3);
        rlMetaInformation = itemView.findViewById(R.id.relativeLayoutMetaInformation);
        tvAddress = (itemView.findViewById(R.id.textViewGenericStyle_address));
        tvDistance = (itemView.findViewById(R.id.textViewGenericStyle_distance));
        tvAbstract = (itemView.findViewById(R.id.textViewGenericStyle_abstract));
        rlDateAndQuickFilter = itemView.findViewById(R.id.relativeLayoutDateAndQuickFilter);
        tvDate = (itemView.findViewById(R.id.textViewGenericStyle_date));
        iconTvFavourite = (itemView.findViewById(R.id.iconGenericStyle_favourite));
        iconTvReplied = (itemView.findViewById(R.id.iconGenericStyle_replied));
        iconTvUnRead = (itemView.findViewById(R.id.iconGenericStyle_unread));
        iconTvWarning = (itemView.findViewById(R.id.iconGenericStyle_warning));
        loadFromProgressBar = itemView.findViewById(R.id.loadFromProgress);

        tvHeadBarText =  (itemView.findViewById(R.id.headBar_text));
        rlHeadBar = itemView.findViewById(R.id.relativeLayoutHeadBar);
        iconTvHeadBarIcon_1 = (itemView.findViewById(R.id.headBarIcon1));
        iconTvHeadBarIcon_2 = (itemView.findViewById(R.id.headBarIcon2));
        iconTvHeadBarIcon_3 = (itemView.findViewById(R.id.headBarIcon3));
        llHeadBarIcons = itemView.findViewById(R.id.linearLayoutHeadBarIcons);
        viewpagerImages = (itemView.findViewById(R.id.genericStyle_viewpager));
        cardViewImageLabel = (itemView.findViewById(R.id.imageViewViewpager_cardView));
        tvTextImageLabel = itemView.findViewById(R.id.imageViewViewpager_cardView_textLabel);
        tabLayoutViewpagerImages = itemView.findViewById(R.id.tabLayoutViewpager_images);
        relativeLayoutImages = itemView.findViewById(R.id.relativeLayoutImages);

        genericStyleRows = (itemView.findViewById(R.id.genericStyleRows));
        genericStyleRow1 = (itemView.findViewById(R.id.linearLayout_row1));
        tvKeyRow1 = (itemView.findViewById(R.id.tvGenericStyleRow1_Key));
        tvValueRow1 = (itemView.findViewById(R.id.tvGenericStyleRow1_Value));
        genericStyleRow2 = (itemView.findViewById(R.id.linearLayout_row2));
        tvKeyRow2 = (itemView.findViewById(R.id.tvGenericStyleRow2_Key));
        tvValueRow2 = (itemView.findViewById(R.id.tvGenericStyleRow2_Value));
        genericStyleRow3 = (itemView.findViewById(R.id.linearLayout_row3));
        tvKeyRow3 = (itemView.findViewById(R.id.tvGenericStyleRow3_Key));
        tvValueRow3 = (itemView.findViewById(R.id.tvGenericStyleRow3_Value));
        genericStyleRow4 = (itemView.findViewById(R.id.linearLayout_row4));
        tvKeyRow4 = (itemView.findViewById(R.id.tvGenericStyleRow4_Key));
        tvValueRow4 = (itemView.findViewById(R.id.tvGenericStyleRow4_Value));
        genericStyleRow5 = (itemView.findViewById(R.id.linearLayout_row5));
        tvKeyRow5 = (itemView.findViewById(R.id.tvGenericStyleRow5_Key));
        tvValueRow5 = (itemView.findViewById(R.id.tvGenericStyleRow5_Value));
        genericStyleRow1Divider = itemView.findViewById(R.id.genericStyleRow1Divider);
        genericStyleRow2Divider = itemView.findViewById(R.id.genericStyleRow2Divider);
        genericStyleRow3Divider = itemView.findViewById(R.id.genericStyleRow3Divider);
        genericStyleRow4Divider = itemView.findViewById(R.id.genericStyleRow4Divider);
        genericStyleRootLinearLayout = itemView.findViewById(R.id.genericStyleRootLinearLayout);

    }


    public void bindData(FormHead mItem, Context context) {
        // Set before any background work starts, so callbacks from earlier binds of this holder
        // see a different item and stop.
        boundItem = mItem;

        // With a null box none of the sections are touched, so they keep whatever a previous bind
        // left in them.
        if (box != null) {
            int defaultColorPrimary = R.color.color_primary;
            int headBarColor = 0;


            // The click handler shows this progress bar. Hiding it on each bind stops a reused
            // holder from showing a spinner for a new item.
            loadFromProgressBar.setVisibility(View.GONE);

            if (mItem.getHeadBar() != null) {
                // The head bar parts are reset first so a recycled holder starts from a known
                // state. The icon slots start hidden and the icon loop below shows used slots.
                rlHeadBar.setVisibility(View.VISIBLE);
                llHeadBarIcons.setVisibility(View.VISIBLE);
                iconTvHeadBarIcon_1.setVisibility(View.INVISIBLE);
                iconTvHeadBarIcon_2.setVisibility(View.INVISIBLE);
                iconTvHeadBarIcon_3.setVisibility(View.INVISIBLE);
                tvHeadBarText.setVisibility(View.VISIBLE);
                tvHeadBarText.setText("");
                if (mItem.getHeadBar().getHeadBarColor() != null) {
                    try {
                        // parseColor falls back to the primary colour resource. Any exception is
                        // only logged, and the head bar background then stays as it was before
                        // this bind.
                        headBarColor = Utils.parseColor(context, mItem.getHeadBar().getHeadBarColor(),defaultColorPrimary);

                        rlHeadBar.setBackgroundColor(headBarColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                //Icons (if there are none, hide the linearLayout for icons)
                if (mItem.getHeadBar().getHeadBarIconArrayList() != null) {
                    ArrayList<HeadBarIcon> headBarIconArrayList = mItem.getHeadBar().getHeadBarIconArrayList();
                    if (headBarIconArrayList.size() > 0) {
                        // The body reads fixed indices 0, 1 and 2 rather than j, so icons after
                        // the third are never shown. A null entry ends the loop early. A null
                        // first entry hides the first icon. A null second entry hides the third
                        // icon.
                        for (int j = 0; j < headBarIconArrayList.size(); j++) {

                            // Because the indices are fixed, every pass repeats the same work.
                            // Four non-null icons run the loop four times, each time setting icons
                            // one to three, and the fourth icon is not shown.
                            if (headBarIconArrayList.get(0) == null) {
                                iconTvHeadBarIcon_1.setVisibility(View.INVISIBLE);
                                break;
                            } else {
                                iconTvHeadBarIcon_1.setIcon(headBarIconArrayList.get(0).getIcon());
                                try {
                                    // parseColor falls back to the on-primary colour resource. If
                                    // parsing throws, the catch uses the primary colour instead.
                                    int iconColor = Utils.parseColor(context,headBarIconArrayList.get(0).getColor(),R.color.color_on_primary);

                                    iconTvHeadBarIcon_1.setTextColor(iconColor);

                                } catch (Exception e) {
                                    iconTvHeadBarIcon_1.setTextColor(context.getResources().getColor(R.color.color_primary, null));
                                }
                                iconTvHeadBarIcon_1.setVisibility(View.VISIBLE);
                            }

                            // The size guard keeps get(1) from throwing IndexOutOfBoundsException
                            // for a one-icon list; the size check below does the same for get(2).
                            if (headBarIconArrayList.size() >= 2) {
                                if (headBarIconArrayList.get(1) == null) {
                                    iconTvHeadBarIcon_3.setVisibility(View.INVISIBLE);
                                    break;
                                } else {
                                    try {
                                        int iconColor = Utils.parseColor(context,headBarIconArrayList.get(1).getColor(),R.color.color_on_primary);
                                        iconTvHeadBarIcon_2.setTextColor(iconColor);

                                    } catch (Exception e) {


                                        iconTvHeadBarIcon_2.setTextColor(context.getResources().getColor(R.color.color_primary, null));
                                    }
                                    iconTvHeadBarIcon_2.setIcon(headBarIconArrayList.get(1).getIcon());
                                    iconTvHeadBarIcon_2.setVisibility(View.VISIBLE);
                                }
                            }

                            if (headBarIconArrayList.size() >= 3) {
                                if (headBarIconArrayList.get(2) == null) {
                                    break;
                                } else {
                                    iconTvHeadBarIcon_3.setIcon(headBarIconArrayList.get(2).getIcon());
                                    try {
                                        int iconColor = Utils.parseColor(context,headBarIconArrayList.get(2).getColor(),R.color.color_on_primary);
                                        iconTvHeadBarIcon_3.setTextColor(iconColor);

                                    } catch (Exception e) {
                                        iconTvHeadBarIcon_3.setTextColor(context.getResources().getColor(R.color.color_primary, null));
                                    }
                                    iconTvHeadBarIcon_3.setVisibility(View.VISIBLE);
                                }
                            }
                        }


                    } else {
                        // INVISIBLE rather than GONE keeps the icon container's space in the head
                        // bar while showing nothing.
                        llHeadBarIcons.setVisibility(View.INVISIBLE);
                    }

                } else {
                    llHeadBarIcons.setVisibility(View.INVISIBLE);
                }

                // The text branch runs when either text or icons exist. With neither present, the
                // text view stays empty.
                if (mItem.getHeadBar().getHeadBarText() != null || mItem.getHeadBar().getHeadBarIconArrayList() != null) {
                    if (mItem.getHeadBar().getHeadBarText() != null) {

                        // Empty text keeps the empty string set during the reset above, so text
                        // from a reused holder does not show.
                        if (!mItem.getHeadBar().getHeadBarText().isEmpty()) {
                            tvHeadBarText.setText(mItem.getHeadBar().getHeadBarText());

                        }

                        if (mItem.getHeadBar().getHeadBarTextColor() != null) {

                            // ColorStateList.valueOf wraps the parsed colour in a single-colour
                            // list, so the same colour is used in every view state.
                            tvHeadBarText.setTextColor(ColorStateList.valueOf(Utils.parseColor(context,mItem.getHeadBar().getHeadBarTextColor(),0)));

                        }


                    } else {
                        // The text is null but icons exist, so the text view is hidden while its
                        // space is kept.
                        tvHeadBarText.setVisibility(View.INVISIBLE);
                    }
                }

            } else {
                // Without head bar data the bar is removed together with its space.
                rlHeadBar.setVisibility(View.GONE);
            }


            // Both image views are made visible here and hidden again below when the item has no
            // images, so a reused holder's earlier state does not carry over.
            relativeLayoutImages.setVisibility(View.VISIBLE);
            viewpagerImages.setVisibility(View.VISIBLE); //change to visible (if there is no image on viewpager anymore, you must change to gone)
            if (mItem.getImages() != null) {
                // The label is set whenever the image list is non-null, even when that list is
                // empty and the image area is then hidden.
                setTextToImageLabel(mItem.getImageLabel());

                if (mItem.getImages().size() > 0) {

                    // A new ImageSlideAdapter is created on each bind and given the images, the
                    // shared adapter, the label card and the item id.
                    viewpagerImages.setAdapter(
                            new ImageSlideAdapter(
                                    mItem.getImages(),
                                    formHeadAdapter,
                                    cardViewImageLabel,
                                    mItem.getId()
                            )
                    );
                    viewpagerImages.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
                    // A mediator stays bound to the pager and tab layout until it is detached.
                    // Detaching the old one first keeps two mediators from driving the same tabs.
                    if (tabLayoutMediator != null) {
                        tabLayoutMediator.detach();
                    }
                    // The tab configuration callback only selects each tab as it is created and
                    // sets no text or icon on it.
                    tabLayoutMediator = new TabLayoutMediator(
                            tabLayoutViewpagerImages,
                            viewpagerImages,
                            (tab, position) -> tab.select()
                    );
                    // The pager adapter has to be set before this call, because
                    // TabLayoutMediator.attach throws IllegalStateException when the pager has no
                    // adapter.
                    tabLayoutMediator.attach();


                    // A single image has nothing to page to, so the indicator tabs are removed;
                    // two or more images show them.
                    if (mItem.getImages().size() == 1) {
                        tabLayoutViewpagerImages.setVisibility(View.GONE);
                    } else {
                        tabLayoutViewpagerImages.setVisibility(View.VISIBLE);
                    }

                } else {
                    // An empty image list hides the pager and its container just as a null list
                    // does.
                    viewpagerImages.setVisibility(View.GONE);
                    relativeLayoutImages.setVisibility(View.GONE);
                }
            } else {
                viewpagerImages.setVisibility(View.GONE);
                relativeLayoutImages.setVisibility(View.GONE);

            }




            // The date and quick-filter row is dropped only when there is no date string and the
            // box has no quick filter. Otherwise the helper decides each part of the row.
            if (mItem.getDateString() == null && box.hasQuickFilter() == false) {
                rlDateAndQuickFilter.setVisibility(View.GONE);
            } else {
                rlDateAndQuickFilter.setVisibility(View.VISIBLE);
                setValuesForDateAndQuickFilter(mItem,context);
            }

            // Reset to GONE first, so a warning from a previous item does not remain.
            iconTvWarning.setVisibility(View.GONE);
            // The error flag takes priority over the template and read checks. The replied icon
            // hidden here is set again by the isReplied check further down.
            if (mItem.isErrorFlag()) {
                iconTvWarning.setVisibility(View.VISIBLE);
                iconTvWarning.setIcon("warning");
                iconTvUnRead.setVisibility(View.GONE);
                iconTvReplied.setVisibility(View.GONE);
            } else if (mItem.getType().equals("template")) {
                iconTvUnRead.setVisibility(View.VISIBLE);
                iconTvUnRead.setIcon("draft-empty");
            } else {
                // Read state is loaded from the database off the main thread
                ViewHolderAbstract.READ_MARK_EXECUTOR.execute(() -> {
                    List<NotificationData> readNotifications = AppDatabase
                            .getInstance(formHeadAdapter.getContext())
                                .notificationsDao()
                                    .getReadFormResultList(formHeadAdapter.getServiceId() +
                                            File.separator + box.getBoxid() +
                                            File.separator + mItem.getId(), true);
                    // A null result counts as no read records.
                    int readCount = readNotifications != null ? readNotifications.size() : 0;
                    // Let's get back to the main thread
                    ((Activity) formHeadAdapter.getContext()).runOnUiThread(() -> {
                        // This is a reference comparison with the latest bound item. If the holder
                        // was rebound while the query ran, the result belongs to an item no longer
                        // shown and is dropped.
                        if (boundItem != mItem) {
                            return;
                        }
                        // The unread icon shows only when the item reports unread and the database
                        // holds no read record for it; one or more records hide it.
                        if (mItem.isUnRead() && readCount == 0) {
                            iconTvUnRead.setVisibility(View.VISIBLE);
                            iconTvUnRead.setIcon("read-unread");
                        } else {
                            iconTvUnRead.setVisibility(View.INVISIBLE);
                        }
                    });
                });
            }

            // This check comes after all three branches above, so it decides the replied icon even
            // for error items.
            if (mItem.isReplied()) {
                iconTvReplied.setVisibility(View.VISIBLE);
            } else {
                iconTvReplied.setVisibility(View.INVISIBLE);
            }

            // Null and empty titles are treated alike and remove the headline. The subtitle and
            // abstract below follow the same rule.
            if (mItem.getTitle() != null) {
                if (mItem.getTitle().isEmpty()) {
                    tvHeadline.setVisibility(View.GONE);
                } else {
                    tvHeadline.setText(mItem.getTitle());
                    tvHeadline.setVisibility(View.VISIBLE);
                }
            } else {
                tvHeadline.setVisibility(View.GONE);
            }


            if (mItem.getSubtitle() != null) {
                if (mItem.getSubtitle().isEmpty()) {
                    tvSubtitle.setVisibility(View.GONE);
                } else {
                    tvSubtitle.setText(mItem.getSubtitle());
                    tvSubtitle.setVisibility(View.VISIBLE);
                }
            } else {
                tvSubtitle.setVisibility(View.GONE);
            }

            // In case the RecyclerView is reused a default visibility has to be set:
            rlMetaInformation.setVisibility(View.VISIBLE);
            // The meta block is kept when a usable address or a location exists. Each part inside
            // is then shown or hidden on its own, and the block is removed only when both are
            // missing.
            if ((mItem.hasActualAddress() == true && !String.valueOf(mItem.getAddress()).isEmpty()) || mItem.hasLocation()) {
                if (mItem.hasActualAddress() == true && !String.valueOf(mItem.getAddress()).isEmpty()) {
                    tvAddress.setText(Utils.truncateString(String.valueOf(mItem.getAddress()),META_VALUE_MAX_LENGTH));
                    tvAddress.setVisibility(View.VISIBLE);
                    rlMetaInformation.setVisibility(View.VISIBLE);
                } else {
                    tvAddress.setVisibility(View.GONE);
                }

                if (mItem.hasLocation()) {
                    // The adapter produces the distance text and receives the whole item view
                    // along with the item.
                    tvDistance.setText(formHeadAdapter.onBindViewDistanceGenericStyle(itemView, mItem));
                    tvDistance.setVisibility(View.VISIBLE);
                } else {
                    tvDistance.setVisibility(View.GONE);
                }
            } else {
                rlMetaInformation.setVisibility(View.GONE);
            }

            // Icon boxes are filled for every item, and fillIconBoxes resets their visibility
            // itself.
            fillIconBoxes(mItem);

            // A null row list hides the rows block. A non-null list can still hide it inside
            // onBindViewForRows when its last row is empty.
            if (mItem.getRows() != null) {
                genericStyleRows.setVisibility(View.VISIBLE);

                onBindViewForRows(mItem.getRows());
            } else {
                genericStyleRows.setVisibility(View.GONE);
            }

            if (mItem.getAbstract() != null) {

                if (mItem.getAbstract().isEmpty()) {
                    tvAbstract.setVisibility(View.GONE);
                } else {
                    tvAbstract.setText(mItem.getAbstract());
                    tvAbstract.setVisibility(View.VISIBLE);
                }
            } else {
                tvAbstract.setVisibility(View.GONE);
            }
        }


        // Highlight the selected item and open the form when the item is clicked
        if (mItem.getId() != null) {
            genericStyleRootLinearLayout.setBackgroundColor(
                    ContextCompat.getColor(itemView.getContext(),
                            mItem.getId().equals(formHeadAdapter.getSelectedItemID()) ?
                                    R.color.color_primary
                            : R.color.color_surface
                    )
            );

            // the background of the selected item is drawn with a lower alpha
            genericStyleRootLinearLayout.getBackground().setAlpha(mItem.getId().equals(formHeadAdapter.getSelectedItemID()) ? 80 : 100);
            // Read-only items dim the whole card, content included, to half opacity. getType must
            // not be null.
            genericStyleRootLinearLayout.setAlpha(mItem.getType().equals("readonly") ? 0.5f : 1.0f);  // alpha value for read-only items
            itemView.setOnClickListener(v -> { // if the item gets clicked:
                // Check if a listener is available
                // Check if opened formular has the same id as selected formular
                if (formHeadAdapter.getmListener() != null && mItem.getId().equals(formHeadAdapter.getSelectedItemID()) == false) {
                    loadFromProgressBar.setVisibility(View.VISIBLE);
                    iconTvReplied.setVisibility(View.INVISIBLE);
                    iconTvUnRead.setVisibility(View.INVISIBLE);
                    iconTvWarning.setVisibility(View.GONE);
                    DialogManager.showLoadFormAndExecuteActionsDialog(context, true, null);
                    formHeadAdapter.getmListener().onFormHeadClicked(mItem.getId(),
                            formHeadAdapter.getShowOnlyQuickMarked());
                }
            });
        } else {
            // Without an id there is nothing to open. Clearing the listener stops a reused holder
            // from opening the previous item.
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Called only when the item has a date string or the box has a quick filter. It fills the date
     * and, for boxes with a quick filter, sets the favourite icon's state, enabled flag, colour
     * and click handling.
     */
    private void setValuesForDateAndQuickFilter(FormHead mItem, Context context) {

        if (mItem.getDateString() != null) {
            // An empty date keeps the view visible but skips onBindViewDate, so the view's text is
            // not updated for this item.
            if (mItem.getDateString().isEmpty()) {
                tvDate.setVisibility(View.VISIBLE);
            } else {
                tvDate.setVisibility(View.VISIBLE);
                formHeadAdapter.onBindViewDate(tvDate, mItem.getDateString());
            }
        } else {
            // INVISIBLE keeps the date's space in the row while showing nothing.
            tvDate.setVisibility(View.INVISIBLE);
        }


        if (box.hasQuickFilter()) {
            this.iconTvFavourite.setVisibility(View.VISIBLE);


            // A null favourite state counts as not favourite. The selected flag then picks the
            // filled or empty icon and chooses the action below.
            this.iconTvFavourite.setSelected(mItem.isFavouriteState() != null && mItem.isFavouriteState() == true);
            this.iconTvFavourite.setIcon(this.iconTvFavourite.isSelected() ? AppConstants.FAVOURITE_ICON_FILLED : AppConstants.FAVOURITE_ICON_EMPTY);
            // action flag: 2 removes the quick filter mark, 1 adds it
            int favouriteAction = this.iconTvFavourite.isSelected() ? 2 : 1;
            // Worked example: with actions 1, an unmarked item (flag 1) is enabled, while a marked
            // item (flag 2) is disabled because 1 & 2 is 0. With actions 3, both are enabled.
            this.iconTvFavourite.setEnabled((formHeadAdapter.getActions() & favouriteAction) != 0);
            // A click listener is attached only when the icon is enabled.
            if(this.iconTvFavourite.isEnabled()) {
                this.iconTvFavourite.setOnClickListener(view -> {
                    // The confirmation is looked up by the same action flag. When one exists, the
                    // state changes only through the dialog's callback; otherwise it changes at
                    // once.
                    Confirmation confirmation = formHeadAdapter.getConfirmations().get(favouriteAction);
                    if(confirmation != null) {
                        new DialogManager(context).showConfirmationDialog(
                                confirmation,
                                (dialogInterface, i) -> {
                                    formHeadAdapter.onItemFavouriteStateChanged(this.iconTvFavourite, mItem);
                                },
                                null);
                    } else formHeadAdapter.onItemFavouriteStateChanged(this.iconTvFavourite, mItem);
                });
            }
            // Enabled icons use the primary colour and disabled ones the locked-font colour.
            this.iconTvFavourite.setTextColor(ContextCompat.getColor(context, this.iconTvFavourite.isEnabled() ?
                    R.color.color_primary : R.color.colorFormElementLockedFont));
        } else {
            // The icon is removed completely when the box has no quick filter.
            this.iconTvFavourite.setVisibility(View.GONE);
        }
    }

    /**
     * All three columns start hidden, so a reused holder shows no boxes from a previous item.
     * Entries at index 3 and beyond match no switch case and are skipped: with two icon boxes,
     * columns one and two are shown and the third stays hidden. A null text becomes an empty
     * string, while the icon name is passed on unchanged.
     */
    private void fillIconBoxes(FormHead mItem) {
        llGenericIconBoxesColumn1.setVisibility(View.GONE);
        llGenericIconBoxesColumn2.setVisibility(View.GONE);
        llGenericIconBoxesColumn3.setVisibility(View.GONE);
        // A null or empty list removes the whole icon-box container.
        if(mItem.getIconBoxes() == null || mItem.getIconBoxes().isEmpty()) {
            llIconBoxes.setVisibility(View.GONE);
        } else {
             llIconBoxes.setVisibility(View.VISIBLE);
            for (int index = 0; index < mItem.getIconBoxes().size(); ++index) {
                IconBox iconBox = mItem.getIconBoxes().get(index);
                String iconboxIconName = iconBox.getIconName();
                String iconboxText = iconBox.getText() != null && iconBox.getText().length() > 0 ? iconBox.getText() : "";

                // only the first three icon boxes are shown
                switch (index) {
                    case 0: {
                        llGenericIconBoxesColumn1.setVisibility(View.VISIBLE);
                        iconTextViewIconBox1.setIcon(iconboxIconName);
                        textViewIconBox1.setText(iconboxText);
                        break;
                    }
                    case 1: {
                        llGenericIconBoxesColumn2.setVisibility(View.VISIBLE);
                        iconTextViewIconBox2.setIcon(iconboxIconName);
                        textViewIconBox2.setText(iconboxText);
                        break;
                    }
                    case 2: {
                        llGenericIconBoxesColumn3.setVisibility(View.VISIBLE);
                        iconTextViewIconBox3.setIcon(iconboxIconName);
                        textViewIconBox3.setText(iconboxText);
                        break;
                    }

                }

            }
        }

    }


    /**
     * Hides all five rows and the four dividers between them. onBindViewForRows calls it first, so
     * each bind starts with nothing shown.
     */
    public void resetVisibilityForRows(){
        genericStyleRow1.setVisibility(View.GONE);
        genericStyleRow2.setVisibility(View.GONE);
        genericStyleRow3.setVisibility(View.GONE);
        genericStyleRow4.setVisibility(View.GONE);
        genericStyleRow5.setVisibility(View.GONE);
        genericStyleRow1Divider.setVisibility(View.GONE);
        genericStyleRow2Divider.setVisibility(View.GONE);
        genericStyleRow3Divider.setVisibility(View.GONE);
        genericStyleRow4Divider.setVisibility(View.GONE);
    }

    /**
     * Shows up to five rows in list order, each only when both its title and text are non-empty,
     * and truncates titles and values to their limits. The divider under a shown row appears only
     * when the list has a further entry.
     */
    public void onBindViewForRows(ArrayList<Row> rows) {
        // let`s assume, that my order is the wanted order

        /* Step by step
        Shows up to 5 rows
         */

        resetVisibilityForRows();

        boolean hasEmptyRow = false;
        // Only the final row's result survives the loop. For example, [empty, filled] gives false
        // and the rows are shown, while [filled, empty] gives true and the whole block is hidden.
        // An empty list gives false and leaves every row hidden.
        for (Row currentRow : rows) { // Prüft, ob die letzte Row leer ist, zeigt die Rows dann nicht an
            hasEmptyRow = TextUtils.isEmpty(currentRow.getTitle()) && TextUtils.isEmpty(currentRow.getText());
        }
        if (!hasEmptyRow){

        // Entries at index 5 and beyond match no case, so rows past the fifth are ignored.
        for (int index = 0; index < rows.size(); index++) { // loops all rows
            Row currentRow = rows.get(index); // gets current row of list "rows"

            switch (index) { // switch over current row index
                case 0: { // first row
                    if (TextUtils.isEmpty(currentRow.getTitle()) == false && TextUtils.isEmpty(currentRow.getText()) == false) {  // checks if current row empty

                        genericStyleRow1.setVisibility(View.VISIBLE);
                        // Sorgt dafür, dass nur die im View erlaubte Zeichenanzahl angezeigt wird (Einschränkung in der Optik) und der Rest der Zeichen abgeschittet wird
                        tvKeyRow1.setText(Utils.truncateString(currentRow.getTitle(), ROWS_TITLE_MAX_LENGTH));
                        tvValueRow1.setText(Utils.truncateString(currentRow.getText(), ROWS_VALUE_MAX_LENGTH));
                        // Divider one shows only when a second entry exists.
                        genericStyleRow1Divider.setVisibility(rows.size()>1?View.VISIBLE:View.GONE);
                    }
                    else{
                        // An empty row hides the rows and dividers after it. Later iterations show
                        // their own row again when it is filled, because each case only sets its
                        // own row visible.
                        genericStyleRow2Divider.setVisibility(View.GONE);
                        genericStyleRow3Divider.setVisibility(View.GONE);
                        genericStyleRow4Divider.setVisibility(View.GONE);
                        genericStyleRow2.setVisibility(View.GONE);
                        genericStyleRow3.setVisibility(View.GONE);
                        genericStyleRow4.setVisibility(View.GONE);
                        genericStyleRow5.setVisibility(View.GONE);
                    }
                    break;
                }
                case 1: { // second row
                    if (TextUtils.isEmpty(currentRow.getTitle()) == false && TextUtils.isEmpty(currentRow.getText()) == false) {
                        genericStyleRow2.setVisibility(View.VISIBLE);
                        tvKeyRow2.setText(Utils.truncateString(currentRow.getTitle(), ROWS_TITLE_MAX_LENGTH));
                        tvValueRow2.setText(Utils.truncateString(currentRow.getText(), ROWS_VALUE_MAX_LENGTH));
                        genericStyleRow2Divider.setVisibility(rows.size()>2?View.VISIBLE:View.GONE);
                    }
                    else{
                        genericStyleRow1Divider.setVisibility(View.GONE);
                        genericStyleRow3Divider.setVisibility(View.GONE);
                        genericStyleRow4Divider.setVisibility(View.GONE);
                        genericStyleRow3.setVisibility(View.GONE);
                        genericStyleRow4.setVisibility(View.GONE);
                        genericStyleRow5.setVisibility(View.GONE);
                    }
                    break;
                }
                case 2: {  // third row
                    if (TextUtils.isEmpty(currentRow.getTitle()) == false && TextUtils.isEmpty(currentRow.getText()) == false) {
                        genericStyleRow3.setVisibility(View.VISIBLE);
                        tvKeyRow3.setText(Utils.truncateString(currentRow.getTitle(), ROWS_TITLE_MAX_LENGTH));
                        tvValueRow3.setText(Utils.truncateString(currentRow.getText(), ROWS_VALUE_MAX_LENGTH));
                        // With three filled rows, rows one to three and dividers one and two are
                        // shown. Divider three stays hidden because a size of 3 is not greater
                        // than 3.
                        genericStyleRow3Divider.setVisibility(rows.size()>3?View.VISIBLE:View.GONE);
                    }
                    else{
                        genericStyleRow2Divider.setVisibility(View.GONE);
                        genericStyleRow4Divider.setVisibility(View.GONE);
                        genericStyleRow4.setVisibility(View.GONE);
                        genericStyleRow5.setVisibility(View.GONE);
                    }
                    break;
                }
                case 3: {  // fourth row
                    if (TextUtils.isEmpty(currentRow.getTitle()) == false && TextUtils.isEmpty(currentRow.getText()) == false) {
                        genericStyleRow4.setVisibility(View.VISIBLE);
                        tvKeyRow4.setText(Utils.truncateString(currentRow.getTitle(), ROWS_TITLE_MAX_LENGTH));
                        tvValueRow4.setText(Utils.truncateString(currentRow.getText(), ROWS_VALUE_MAX_LENGTH));
                        genericStyleRow4Divider.setVisibility(rows.size()>4?View.VISIBLE:View.GONE);
                    }
                    else{
                        genericStyleRow3Divider.setVisibility(View.GONE);
                        genericStyleRow5.setVisibility(View.GONE);
                    }
                    break;
                }
                case 4: { // fifth row
                    if (TextUtils.isEmpty(currentRow.getTitle()) == false && TextUtils.isEmpty(currentRow.getText()) == false) {  // checks if current row empty

                        // The fifth row has no divider of its own, since nothing is drawn after
                        // it.
                        genericStyleRow5.setVisibility(View.VISIBLE);

                        tvKeyRow5.setText(Utils.truncateString(currentRow.getTitle(), ROWS_TITLE_MAX_LENGTH));
                        tvValueRow5.setText(Utils.truncateString(currentRow.getText(), ROWS_VALUE_MAX_LENGTH));
                    }
                    break;
                }
            }
        }}else{
            // A last row with neither title nor text hides the whole rows block, even when earlier
            // rows are filled.
            genericStyleRows.setVisibility(View.GONE);
        }
    }

    /**
     * Null and "" both give null, and any other value is returned as it is, so callers need to
     * check only for null.
     */
    public String checkTextIsNullOrEmpty(String stringToProve) {
        String result = null;

        if (stringToProve == null || stringToProve.isEmpty()) {
            result = null;
        } else {
            result = stringToProve;
        }

        return result;
    }

    /**
     * Method to set the text label of an image.
     * Additionally, the method should prevent a visible text label box if the text is null or "".
     *
     * @param text
     */
    public void setTextToImageLabel(String text) {
        tvTextImageLabel.setVisibility(View.VISIBLE); // force text label box visible
        if (text != null) {
            // Text made only of whitespace has a length above zero and is shown. Only the text
            // view is toggled here; the label card goes to ImageSlideAdapter and this method does
            // not change it.
            if (text.length() > 0) {
                tvTextImageLabel.setText(text); // has text -> show text label
            } else {
                tvTextImageLabel.setVisibility(View.GONE); // hide text label because text is empty
            }
        } else {
            tvTextImageLabel.setVisibility(View.GONE); // hide text label because text is null
        }
    }
}
