/*
 * Backs a RecyclerView list of form heads for one box, building one of several row layouts from
 * the box's style flags and binding each FormHead into it. The caller loads forms through
 * setFormList, and the box through setData, which must run before any binding because the
 * view-type choice reads box. sortData and updateLists rebuild two derived lists from the raw
 * formHeads: every form in allForms, and in markedForms only favourites plus category headlines.
 * Both are then regrouped under their headlines. The showOnlyQuickMarked flag decides which of the
 * two lists the adapter shows. A Realm instance is held from construction until the adapter is
 * detached.
 */
package com.zenrivo.easysquare.usecases.box;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.actions.Action;
import com.zenrivo.easysquare.data.actions.Confirmation;
import com.zenrivo.easysquare.data.boxlist.Box;
import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.database.data.ReadFormData;
import com.zenrivo.easysquare.util.AppConstants;
import com.zenrivo.easysquare.util.widget.IconTextView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * The view holders call back into this adapter through its helpers and getters, so one adapter
 * instance serves as the shared state for every row.
 */
public class FormHeadAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // action flags
    private final static int MARKQUICK = 1;
    /**
     * Bit flags OR-ed into actions. MARKQUICK is 1 and UNMARKQUICK is 2, so a box offering both
     * actions yields 3.
     */
    private final static int UNMARKQUICK = MARKQUICK << 1;
    private final int FAVORITE_STATE = 1;
    private final int FAVORITE_STATE_SHIFT = FAVORITE_STATE << 0;
    // different type of views
    private final int TYPE_DEFAULT_STYLE = 0;
    private final int TYPE_STYLE_1 = 1;
    private final int TYPE_GENERIC_STYLE = 2;
    private final int TYPE_SHORT_STYLE = 3;
    private final int TYPE_HEADLINE_STYLE = 4;
    private final int TYPE_BANNER_STYLE = 5;
    private final int TYPE_STYLE_1_VC = 6;
    private final int TYPE_THREE_COLUMN_STYLE = 7;

    /**
     * When false, sortData wraps the comparator in Collections.reverseOrder.
     */
    boolean isSortOrderAsc;
    private FormListFragment.OnListFragmentInteractionListener mListener;

    private String serviceID;
    private Box box;
    private Location location;

    /**
     * The sort value last passed to sortData. onBindViewDistance shows a distance only while this
     * equals "distanceVal".
     */
    @Nullable
    private String sortCriterionValue = null;
    @Nullable
    private String lastSortCriteria = null;
    @Nullable
    private String lastSortCriteriaValue = null;

    /**
     * Raw input list as set by setFormList. sortData sorts it in place, and both display lists are
     * rebuilt from it.
     */
    private List<FormHead> formHeads = new ArrayList<>();
    /**
     * Every form in display order after rearrangeHeads. It is shown when showOnlyQuickMarked is
     * false.
     */
    private List<FormHead> allForms = new ArrayList<>();
    /**
     * Favourites plus category headlines, kept in the same relative order as allForms. It is shown
     * when showOnlyQuickMarked is true.
     */
    private List<FormHead> markedForms = new ArrayList<>();

    /**
     * Maps a form id to its position in the currently shown list. The value is -1 when the form is
     * not in that list, for example a non-favourite while only marked forms are shown. refreshItem
     * uses it.
     */
    public HashMap<String, Integer> formsIndexList = new HashMap<>();

    /**
     * Accumulated MARKQUICK and UNMARKQUICK bits from the box actions. setData only adds bits and
     * never clears earlier ones.
     */
    private int actions = 0;
    private Realm realm;

    /**
     * Confirmation per action flag. An action whose id matches neither flag is stored under key 0.
     */
    private final SparseArray<Confirmation> confirmations = new SparseArray<>();
    private boolean showOnlyQuickMarked;

    private RealmResults<ReadFormData> results;
    public String selectedItemID = null;

    private Context context;
    private MaterialTextView formListCount;
    private LinearLayout llEmptyBox;
    private final TextView tvEmptyBox;
    private final IconTextView emptyBoxIconView;

    /**
     * Sort order starts ascending. The Realm obtained here belongs to the calling thread, as Realm
     * instances are thread-confined, and it stays open until onDetachedFromRecyclerView.
     */
    FormHeadAdapter(Context context,
                    FormListFragment.OnListFragmentInteractionListener listener,
                    MaterialTextView formListCount,
                    LinearLayout llEmptyBox,
                    TextView tvEmptyBox,
                    IconTextView emptyBoxIconView) {
        isSortOrderAsc = true;

        this.context=context;
        this.formListCount = formListCount;
        this.llEmptyBox = llEmptyBox;
        this.tvEmptyBox = tvEmptyBox;
        this.emptyBoxIconView = emptyBoxIconView;
        mListener = listener;

        realm = Realm.getDefaultInstance();
    }

    /**
     * Each view type maps to a layout and holder class. onBindViewHolder casts on the same type
     * values, so a new type must be added in both switches and in getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        switch (viewType) {
            case TYPE_STYLE_1:
                view = LayoutInflater.from(parent
                        .getContext())
                        .inflate(R.layout.fragment_formhead_style1, parent, false);
                return new ViewHolderStyle1(view, this, box);

            case TYPE_GENERIC_STYLE:
                view = LayoutInflater.from(parent
                        .getContext())
                        .inflate(R.layout.fragment_formhead_generic_style, parent, false);
                return new ViewHolderGenericStyle(view, this, box);

            case TYPE_SHORT_STYLE:
                view = LayoutInflater.from(parent
                        .getContext())
                        .inflate(R.layout.fragment_formhead_short_style, parent, false);
                return new ViewHolderShortStyle(view, this, box);

            case TYPE_HEADLINE_STYLE:
                view = LayoutInflater.from(parent
                        .getContext())
                        .inflate(R.layout.fragment_formhead_headline_style, parent, false);
                return new ViewHolderHeadlineStyle(view, this, box);

            case TYPE_BANNER_STYLE:
                view = LayoutInflater.from(parent
                        .getContext())
                        .inflate(R.layout.fragment_formhead_banner_style, parent, false);
                return new ViewHolderBannerStyle(view, this, box);

            // TYPE_STYLE_1_VC and TYPE_THREE_COLUMN_STYLE share one layout and one holder class,
            // and both receive serviceID.
            case TYPE_STYLE_1_VC:
                view = LayoutInflater.from(parent
                        .getContext())
                        .inflate(R.layout.fragment_formhead_three_column_style, parent, false);
                return new ThreeColumnViewHolderStyle(view, this, box, serviceID);
            case TYPE_THREE_COLUMN_STYLE:
                view = LayoutInflater.from(parent
                        .getContext())
                        .inflate(R.layout.fragment_formhead_three_column_style, parent, false);
                return new ThreeColumnViewHolderStyle(view, this, box, serviceID);

            case TYPE_DEFAULT_STYLE:
            default:
                view = LayoutInflater.from(parent
                        .getContext())
                        .inflate(R.layout.fragment_formhead, parent, false);
                return new ViewHolderOldStyle(view, this, box);
        }
    }

    /**
     * Closes the Realm opened in the constructor. After this, getRealm returns null, so holders
     * must not query it once the adapter is detached.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        List<FormHead> items = showOnlyQuickMarked ? markedForms : allForms;
        FormHead formHead = items.get(position);
        // The checks run in priority order: a category headline wins over every box style, and the
        // box flags are tested from three-column VC down to short style. A box with several flags
        // set takes the first match. In short style with view type "headlines", only position 0
        // becomes a banner.
        if (formHead.isCategoryHeadline())
            return TYPE_HEADLINE_STYLE;
        else if (box.isStyle1Vc())
            return TYPE_STYLE_1_VC;
        else if (box.isStyle1())
            return TYPE_STYLE_1;
        else if (box.isGenericStyle())
            return TYPE_GENERIC_STYLE;
        else if (box.isThreeColumnStyle())
            return TYPE_THREE_COLUMN_STYLE;
        else if (box.isShortStyle())
            return box.getViewType() != null && box.getViewType().equals("headlines") && position == 0 ? TYPE_BANNER_STYLE : TYPE_SHORT_STYLE;
        else
            return TYPE_DEFAULT_STYLE;
    }

    /**
     * Reads the same shown list as getItemViewType, so the position means the same thing in both
     * methods.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        List<FormHead> items = showOnlyQuickMarked ? markedForms : allForms;
        FormHead item = items.get(position);

        // Each branch casts to the holder class that onCreateViewHolder built for that type. A
        // mismatch between the two switches would throw ClassCastException here.
        if (getItemViewType(position) == TYPE_THREE_COLUMN_STYLE) {
            ((ThreeColumnViewHolderStyle) holder).bind(item);
        } else if (getItemViewType(position) == TYPE_STYLE_1) {
            ((ViewHolderStyle1) holder).bindData(item, context);
        } else if (getItemViewType(position) == TYPE_GENERIC_STYLE) {
            ((ViewHolderGenericStyle) holder).bindData(item, context);
        } else if (getItemViewType(position) == TYPE_SHORT_STYLE) {
            ((ViewHolderShortStyle) holder).bindData(item, context);
        } else if (getItemViewType(position) == TYPE_HEADLINE_STYLE) {
            ((ViewHolderHeadlineStyle) holder).bindData(item, context);
        } else if (getItemViewType(position) == TYPE_BANNER_STYLE) {
            ((ViewHolderBannerStyle) holder).bindData(item, context);
        } else if (getItemViewType(position) == TYPE_STYLE_1_VC) {
            ((ThreeColumnViewHolderStyle) holder).bind(item);
        } else {
            ((ViewHolderOldStyle) holder).bindData(item, context);
        }
    }

    /**
     * A zero width plus a weight makes the cell take a share of the table row in proportion to
     * weight. The text goes into the hint and is cut to one line with a trailing ellipsis.
     */
    @NonNull
    public TextView onBindViewRowTable(RecyclerView.ViewHolder holder, String ll1TxtTitleString, float weight) {
        TableRow.LayoutParams param = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT,
                weight);
        TextView ll1TxtTitle = new TextView(holder.itemView.getContext());
        ll1TxtTitle.setLayoutParams(param);
        ll1TxtTitle.setHint(ll1TxtTitleString);
        ll1TxtTitle.setEllipsize(TextUtils.TruncateAt.END);
        ll1TxtTitle.setLines(1);
        return ll1TxtTitle;
    }

    /**
     * Returns null unless a location is known, the item has one, and the current sort is by
     * "distanceVal". The distance is divided by 1000 and formatted with at most two decimals, so
     * 1234.5 becomes "1.23", before insertion into the distance string resource.
     */
    public  String onBindViewDistance(RecyclerView.ViewHolder holder, FormHead item) {
        String ll1KmDistance = null;
        if (location != null && item.hasLocation() && sortCriterionValue != null && sortCriterionValue.equals("distanceVal")) {
            DecimalFormat decimalFormat = new DecimalFormat("###.##");
            ll1KmDistance = decimalFormat.format(item.getDistanceToPoint(location) / 1000.0f);
            ll1KmDistance = holder.itemView.getContext().getString(R.string.box_textdistance, ll1KmDistance);
        }
        return ll1KmDistance;
    }

    /**
     * Same formatting as onBindViewDistance, but it does not depend on the sort criterion.
     */
    public String onBindViewDistanceGenericStyle(View itemView, FormHead item) {
        String distanceDesText = null;
        if (location != null && item.hasLocation()) {
            DecimalFormat decimalFormat = new DecimalFormat("###.##");
            distanceDesText = decimalFormat.format(item.getDistanceToPoint(location) / 1000.0f);
            distanceDesText = itemView.getContext().getString(R.string.box_textdistance, distanceDesText);

        }
        return distanceDesText;
    }

    /**
     * Leaves the hint untouched when the string is null. A string that fails Instant.parse throws
     * a DateTimeParseException to the caller.
     */
    public void onBindViewDate(TextView ll1TxtTitleDate, @Nullable String ll1TxtDateString) {
        if (ll1TxtDateString != null) {
            // A timestamp without a trailing Z gets one appended, so it is parsed as UTC and then
            // shifted to the device zone.
            String date = (ll1TxtDateString.endsWith("Z") ? ll1TxtDateString : ll1TxtDateString + "Z");
            ZonedDateTime dateTime = Instant.parse(date).atZone(ZoneId.systemDefault());
            String dateTimeString = dateTime.format(DateTimeFormatter.ofPattern("HH:mm", Locale.getDefault()));
            // A local time of exactly "00:00" is treated as a date-only value. Today shows the
            // today string, and other days show d.M.yyyy. Any other time shows H:mm for today, so
            // 09:05 appears as "9:05", and otherwise the date plus the time.
            if (LocalTime.MIDNIGHT.toString().equals(dateTimeString)) {
                if (dateTime.toLocalDate().equals(LocalDate.now(ZoneId.systemDefault()))) {
                    ll1TxtTitleDate.setHint(R.string.date_texttoday);
                } else {
                    ll1TxtTitleDate.setHint(dateTime.toLocalDateTime().format(DateTimeFormatter.ofPattern("d.M.yyyy", Locale.getDefault())));
                }
            } else {
                if (dateTime.toLocalDate().equals(LocalDate.now(ZoneId.systemDefault()))) {
                    ll1TxtTitleDate.setHint(dateTime.toLocalTime().format(DateTimeFormatter.ofPattern("H:mm", Locale.getDefault())));
                } else {
                    ll1TxtTitleDate.setHint(dateTime.toLocalDateTime().format(DateTimeFormatter.ofPattern("d.M.yyyy H:mm", Locale.getDefault())));
                }
            }
        }
    }

    /**
     * The icon's selected state is the source of truth. It is toggled first, and the item's
     * favourite flag and the icon glyph are copied from it.
     */
    public void onItemFavouriteStateChanged(final IconTextView ll1IconFavourite, final FormHead item) {
        ll1IconFavourite.setSelected(!ll1IconFavourite.isSelected());
        item.setFavoriteState(ll1IconFavourite.isSelected());

        ll1IconFavourite.setIcon(ll1IconFavourite.isSelected() ? AppConstants.FAVOURITE_ICON_FILLED : AppConstants.FAVOURITE_ICON_EMPTY);
        // User marks form as quick marked
        if (ll1IconFavourite.isSelected()) {
            // Newly favourited items are appended here and moved into their proper place by the
            // sort below.
            markedForms.add(item);

        } else {
            // Looks up the item's position before removal, so showOnlyQuickMarked can animate the
            // removal at the right index. Stored indexes at or past that position are shifted down
            // by one, but never below zero.
            int indexOfItem = markedForms.indexOf(item);
            Iterator iterator = formsIndexList.keySet().iterator();
            while (iterator.hasNext()) {
                String itemID = (String) iterator.next();
                Integer index = formsIndexList.get(itemID);
                if (index != null && index >= indexOfItem) {
                    if (index >= 1) {
                        formsIndexList.put(itemID, index - 1);
                    }
                }
            }
            markedForms.remove(item);
            if (showOnlyQuickMarked) {
                notifyItemRemoved(indexOfItem);
            }
        }

        // Restores markedForms to the order of allForms. If allForms holds A, B, C and B is added
        // after C, the comparison by allForms index reorders the list to B, C. updateLists then
        // rebuilds every list from formHeads anyway.
        Collections.sort(markedForms, (formHead1, formHead2) -> (allForms.indexOf(formHead1) - allForms.indexOf(formHead2)));
        updateLists();
        notifyDataSetChanged();
        mListener.onFormHeadFavouriteChange(item.getId(), item.isFavouriteState(), serviceID);
    }


    /**
     * Repeats the last sort with the stored criterion and value, for example after the location or
     * the form list changes.
     */
    public void sortData() {
        sortData(lastSortCriteria, lastSortCriteriaValue);
    }

    /**
     * A null criterion becomes "-1", which skips sorting and only rebuilds the lists. The stored
     * lastSortCriteria keeps the null.
     */
    void sortData(String sc, String scv) {
        lastSortCriteria = sc;
        lastSortCriteriaValue = scv;

        if (sc == null) {
            sc = "-1";
        }
        sortCriterionValue = scv;
        // FormHeadComparator receives the location, so distance sorting depends on setLocation
        // having been called first.
        if (!"-1".equals(sc)) {
            Comparator<FormHead> comparator = new FormHeadComparator(sc, sortCriterionValue, location);
            if (!isSortOrderAsc) {
                comparator = Collections.reverseOrder(comparator);
            }
            Collections.sort(formHeads, comparator);
        }

        // Same split as updateLists: favourites, where a null favourite state counts as false, and
        // headlines go to markedForms, while everything goes to allForms.
        allForms.clear();
        markedForms.clear();
        for (FormHead form : formHeads) {
            // If isFavouriteState is true or the type is headline
            if ((form.isFavouriteState() != null && form.isFavouriteState()) ||
                    form.isCategoryHeadline()) {
                markedForms.add(form);
            }
            allForms.add(form);
        }
        // Sorting by each element's allForms index keeps markedForms in the same relative order as
        // the sorted allForms.
        Collections.sort(markedForms, (formHead1, formHead2) -> (allForms.indexOf(formHead1) - allForms.indexOf(formHead2)));

        rearrangeLists();
        notifyDataSetChanged();
    }

    /**
     * Both lists are replaced by new instances, so any reference taken earlier from getItems no
     * longer reflects the adapter.
     */
    public void rearrangeLists() {
        // Sort according to categories
        markedForms = rearrangeHeads(markedForms);
        allForms = rearrangeHeads(allForms);
    }

    /*
     * Rearrange headlines, if there are any through categories
     * */
    public List<FormHead> rearrangeHeads(List<FormHead> headlineList) {
        // The first pass checks whether any headline or banner exists. Without one, the input
        // order is copied unchanged.
        List<FormHead> formHeads = new ArrayList<>();
        boolean isCategoryPresent = false;
        for (FormHead formHead : headlineList) {
            if (formHead.isCategoryHeadline() || formHead.isBannerFormHead()) {
                isCategoryPresent = true;
                break;
            }
        }
        if (isCategoryPresent) {
            List<FormHead> commonForm = new ArrayList<>();
            List<FormHead> headlines = new ArrayList<>();
            FormHead bannerFormHead = null;
            // Splits the list into headlines, non-headline forms, and one banner. If several
            // banners are present, only the last one is kept.
            for (FormHead formHead : headlineList) {
                if (formHead.isCategoryHeadline()) {
                    headlines.add(formHead);
                } else if (formHead.isBannerFormHead()) {
                    bannerFormHead = formHead;
                } else {
                    commonForm.add(formHead);
                }
            }
            // Headlines sort by category id, ignoring case, so ids "b" and "A" end up in the order
            // A, b. Every headline must have a non-null category.
            headlines.sort(new Comparator<FormHead>() {
                @Override
                public int compare(FormHead o1, FormHead o2) {
                    return o1.getCategory().getId().compareToIgnoreCase(o2.getCategory().getId());
                }
            });
            // The banner, when present, always goes first.
            if(bannerFormHead != null) {
                formHeads.add(bannerFormHead);
            }
            for (FormHead headline : headlines) {
                // A headline with category id " " is held back here, and it is placed after all
                // the other groups.
                if (headline.getCategory().getId().equals(" ")) {
                    continue;
                }
                formHeads.add(headline);
                boolean isCommonFormsAvailable = false;
                for (FormHead form : commonForm) {

                    if (form.getCategory() != null && form.getCategory().getId().equals(headline.getCategory().getId())) {
                        formHeads.add(form);
                        isCommonFormsAvailable = true;
                    }
                }
                // A headline that has no matching forms is removed again, so empty categories
                // never show a lonely header.
                if (!isCommonFormsAvailable) {
                    formHeads.remove(formHeads.size() - 1);
                }
            }
            // A space sorts before letters and digits, so a " " headline ends up at index 0 after
            // the sort. It is appended once, followed by the forms that have no category or an
            // empty category id.
            if (headlines.size() > 0 && headlines.get(0).getCategory().getId().equals(" ")) {
                formHeads.add(headlines.get(0));
            }
            for (FormHead form : commonForm) {
                if (form.getCategory() == null || form.getCategory().getId().isEmpty()) {
                    formHeads.add(form);
                }
            }
        } else {
            formHeads.addAll(headlineList);
        }
        return formHeads;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Copies the given forms into formHeads and rebuilds the lists without sorting. It does not
     * notify the RecyclerView, so the caller must trigger a refresh.
     */
    public void setFormList(ArrayList<FormHead> forms) {
        formHeads.clear();
        formHeads.addAll(forms);
        updateLists();
    }

    /**
     * Must run before the first bind because getItemViewType dereferences box. Action ids
     * "$BS_UNMARKQUICK" and "$BS_MARKQUICK" set their flags, and actions with a null id are
     * skipped.
     */
    public void setData(Box box, String serviceID, boolean showOnlyQuickMarked) {
        this.showOnlyQuickMarked = showOnlyQuickMarked;
        this.box = box;
        this.serviceID = serviceID;

        if (box != null) {
            for (Action action : box.getActions()) {
                if (action.getId() == null) {
                    continue;
                }
                int flag = 0;
                if (action.getId().equals("$BS_UNMARKQUICK")) {
                    flag = UNMARKQUICK;
                } else if (action.getId().equals("$BS_MARKQUICK")) {
                    flag = MARKQUICK;
                }
                actions |= flag;
                // A later action with the same flag replaces an earlier confirmation under that
                // key.
                if (action.getConfirmation() != null) {
                    confirmations.put(flag, action.getConfirmation());
                }
            }
            if (serviceID != null) {
                String boxID = box.getBoxid();
            }
        }
    }

    /*
     * This clears all the lists and sets the lists again and rearrange them
     * */
    private void updateLists() {
        // formHeads is the single source. Both display lists and the index map are cleared and
        // derived again from it on every call.
        allForms.clear();
        markedForms.clear();
        formsIndexList.clear();
        for (FormHead form : formHeads) {
            // If isFavouriteState is true or if the type is headline
            if ((form.isFavouriteState() != null && form.isFavouriteState()) || form.isCategoryHeadline()) {
                markedForms.add(form);
            }
            allForms.add(form);
        }
        rearrangeLists();
        // Records positions after rearrangeLists has reordered both lists.
        List<FormHead> items = showOnlyQuickMarked ? markedForms : allForms;
        // Positions are recorded only after rearrangeLists has reordered both lists. Forms absent
        // from the shown list get -1 from indexOf.
        for (FormHead form : formHeads) {
            formsIndexList.put(form.getId(), items.indexOf(form));
        }
    }

    /**
     * Switching modes rebuilds the lists and the index map for the new view, but it does not
     * notify the RecyclerView.
     */
    void showQuickMarked(boolean showQuick) {
        showOnlyQuickMarked = showQuick;
        updateLists();
    }

    /**
     * Counts headlines and banners in the shown list. The label count shown to the user excludes
     * them, while the returned item count includes them. For example, 2 headlines and 5 forms
     * display as 5 but report 7 rows.
     */
    @Override
    public int getItemCount() {
        int size = showOnlyQuickMarked ? markedForms.size() : allForms.size();
        int headlineCount = 0;
        if (showOnlyQuickMarked) {
            for(FormHead formHead : markedForms) {
                if(formHead.isCategoryHeadline() || formHead.isBannerFormHead()) {
                    headlineCount ++;
                }
            }
        } else {
            for(FormHead formHead : allForms) {
                if(formHead.isCategoryHeadline() || formHead.isBannerFormHead()) {
                    headlineCount ++;
                }
            }
        }

        size = size - headlineCount;
        updateCountViewElements(size);
        return size + headlineCount;
    }

    /*
     * This methods updates the view elements like showing empty message and count of the items in array list
     * */
    private void updateCountViewElements(int size) {
        // Does nothing until setData has provided a box. Filtered boxes use search plurals, and
        // the favourites mode switches to the favourite variant.
        if (box != null) {
            String countText = null;
            if (this.box.isFiltered()) {
                countText = formListCount.getResources().getQuantityString(showOnlyQuickMarked ? R.plurals.box_countsearchfavourite : R.plurals.box_countsearch, size, size);
            } else {
                countText = formListCount.getResources().getQuantityString(showOnlyQuickMarked ? R.plurals.box_countfavourite : R.plurals.box_countall, size, size);
            }
            formListCount.setText(countText);
            if (this.box.getEmptyBoxText() != null && !this.box.getEmptyBoxText().isEmpty()) {
                // Replaces the literal backslash sequences \r\n in the configured text with the
                // platform line separator.
                String emptyBoxText = this.box.getEmptyBoxText().replace("\\r\\n",System.lineSeparator());
                this.tvEmptyBox.setText(emptyBoxText);
            }
            if (this.box.getEmptyBoxIcon() != null && !this.box.getEmptyBoxIcon().isEmpty()) {
                emptyBoxIconView.setIcon(this.box.getEmptyBoxIcon());
            }
            // The empty-state view appears only when no non-headline rows are left, even if
            // headlines remain.
            this.llEmptyBox.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns null when allForms is empty and either the all-forms mode is active or markedForms
     * is empty as well.
     */
    FormHead getItem(int position) {
        if ((showOnlyQuickMarked && !markedForms.isEmpty()) || !allForms.isEmpty()) {
            List<FormHead> items = showOnlyQuickMarked ? markedForms : allForms;
            return items.get(position);
        }
        return null;
    }

    /**
     * Searches allForms by id regardless of the current mode, and returns false for an unknown id.
     */
    public boolean needsReadConfirmation(String formHeadId) {
        for (FormHead formHead : allForms) {
            if (formHead.getId().equals(formHeadId)) {
                return formHead.isReadconfirm();
            }
        }
        return false;
    }

    /**
     * Returns the live list field itself, so changes through this reference affect what the
     * adapter shows.
     */
    public List<FormHead> getItems() {
        return showOnlyQuickMarked ? markedForms : allForms;
    }

    /**
     * Re-points the count and empty-state views, for example after the fragment recreates them.
     * getItemCount is called only for its side effect of refreshing those views.
     */
    void updateViews(MaterialTextView formListCount, LinearLayout llEmptyBox) {
        this.formListCount = formListCount;
        this.llEmptyBox = llEmptyBox;
        getItemCount();
    }

    /**
     * The position comes from formsIndexList, which is rebuilt in updateLists.
     */
    void refreshItem(String formId) {
        if (formsIndexList.containsKey(formId)) {
            Integer index = formsIndexList.get(formId);
            if (index != null) {
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Returns null once the adapter has been detached from its RecyclerView.
     */
    public Realm getRealm() {
        return realm;
    }

    public String getServiceId() {
        return serviceID;
    }

    /**
     * Test against MARKQUICK or UNMARKQUICK with a bitwise AND to see whether the box offers that
     * action.
     */
    public int getActions() {
        return actions;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Keyed by the same flag values as actions, so getConfirmations().get(MARKQUICK) returns the
     * confirmation for marking.
     */
    public SparseArray<Confirmation> getConfirmations() {
        return confirmations;
    }

    public Location getLocation() {
        return location;
    }

    public String getSelectedItemID() {
        return selectedItemID;
    }

    public FormListFragment.OnListFragmentInteractionListener getmListener() {
        return mListener;
    }

    public boolean getShowOnlyQuickMarked() {
        return showOnlyQuickMarked;
    }

}
