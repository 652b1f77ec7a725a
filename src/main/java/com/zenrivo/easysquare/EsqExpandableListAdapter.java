/*
 * Feeds an ExpandableListView from an ordered map whose keys are string resource ids for group
 * titles and whose values are lists of string resource ids for children. Group positions index a
 * list copy of the map's keys taken in the constructor, so the map's insertion order sets the
 * group order. Each group row is inflated once and cached by position, while child rows are
 * inflated on every call. Three custom-menu titles come from the hosting
 * StaggeredServicesActivity. The trial-version group carries a switch that stores its state and
 * posts a SwitchChangeEvent.
 */
package com.zenrivo.easysquare;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zenrivo.easysquare.usecases.service.StaggeredServicesActivity;
import com.zenrivo.easysquare.util.SwitchChangeEvent;
import com.zenrivo.easysquare.util.widget.IconTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class EsqExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final LinkedHashMap<Integer, List<Integer>> expandableList;
    private final ExpandableListView expandableListView;
    /**
     * Copy of the map's keys in insertion order; position i here is group i.
     */
    private List<Integer> keySet = new ArrayList<>();
    /**
     * Set only when the trial-version group row is built, and null before that.
     */
    public SwitchMaterial testVersionSwitch;
    /**
     * Group rows by position, filled by initGroupViewElements and returned on every later
     * getGroupView.
     */
    private SparseArray<LinearLayout> savedConvertView = new SparseArray<>();

    EsqExpandableListAdapter(Context context, LinkedHashMap<Integer, List<Integer>> expandableList,
                             ExpandableListView expandableListView) {
        this.context = context;
        this.expandableListView = expandableListView;
        this.expandableList = expandableList;
        this.keySet.addAll(expandableList.keySet());
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        // Children are string resource ids, and getChildView casts this result back to int.
        return this.expandableList.get(this.keySet.get(listPosition))
                .get(expandedListPosition);
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // The child id is only its position within the group; hasStableIds returns false to match.
        return expandedListPosition;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        // A key mapped to a null list counts as zero children.
        return this.expandableList.get(this.keySet.get(listPosition)) == null ? 0 : this.expandableList.get(this.keySet.get(listPosition))
                .size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return this.keySet.get(listPosition);
    }

    @Override
    public int getGroupCount() {
        return this.expandableList.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored. Once built, a group's cached row is returned unchanged, so title
        // or arrow changes after that are not redrawn.
        if (savedConvertView.get(listPosition) != null) {
            return savedConvertView.get(listPosition);
        } else {
            return initGroupViewElements(listPosition);
        }

    }

    private LinearLayout initGroupViewElements(int listPosition) {
        LayoutInflater layoutInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.exp_list_group_item, null);
        // Any exception while filling the row is logged. The row is still cached and returned,
        // possibly only partly filled.
        try {
            int listTitle = this.keySet.get(listPosition);
            TextView listTitleTextView = linearLayout.findViewById(R.id.exp_group_item);
            // These three titles require the context to be a StaggeredServicesActivity, and they
            // map custom0..custom2 to indexes 0..2.
            if (listTitle == R.string.menu_caption_custom0) {
                listTitleTextView.setText(((StaggeredServicesActivity) context).getCustomUrlTitle(0));
            } else if(listTitle == R.string.menu_caption_custom1) {
                listTitleTextView.setText(((StaggeredServicesActivity) context).getCustomUrlTitle(1));
            } else if(listTitle == R.string.menu_caption_custom2) {
                listTitleTextView.setText(((StaggeredServicesActivity) context).getCustomUrlTitle(2));
            } else {
                listTitleTextView.setText(context.getResources().getString(listTitle));
            }

            // The arrow shows only for groups with a non-empty child list.
            if (this.expandableList.containsKey(listTitle) && !this.expandableList.get(listTitle).isEmpty()) {
                IconTextView iconImage = linearLayout.findViewById(R.id.sidemenu_arrow_indicator);
                iconImage.setVisibility(View.VISIBLE);
            }

            if (listTitle == R.string.menu_caption_show_trial_version_hint) {
                testVersionSwitch = linearLayout.findViewById(R.id.switch_testVersion);
                testVersionSwitch.setVisibility(View.VISIBLE);
                // The switch starts on when "showTestLabel" has never been stored.
                testVersionSwitch.setChecked(PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("showTestLabel", true));
                // On each toggle the event is posted first, then the value is written with apply,
                // which returns before the write reaches disk.
                testVersionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    EventBus.getDefault().post(new SwitchChangeEvent(isChecked));
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(EasysquareApplication.getInstance()).edit();
                    editor.putBoolean("showTestLabel", isChecked);
                    editor.apply();
                });
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        savedConvertView.put(listPosition, linearLayout);
        return linearLayout;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final int expandedListText = (int) getChild(listPosition, expandedListPosition);
        LayoutInflater layoutInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated each time, so no recycled view keeps dividers from an earlier
        // position.
        convertView = layoutInflater.inflate(R.layout.exp_list_child_item, null);

        TextView expListTextView = convertView
                .findViewById(R.id.exp_child_item);
        expListTextView.setText(this.context.getResources().getString(expandedListText));

        // The first child swaps the normal divider for the first-child divider. The last child
        // also shows the last-child divider, so a single child gets both.
        if(expandedListPosition == 0) {
            convertView.findViewById(R.id.divider).setVisibility(View.GONE);
            convertView.findViewById(R.id.firstChildDivider).setVisibility(View.VISIBLE);
        }

        if(isLastChild) {
            convertView.findViewById(R.id.lastChildDivider).setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }
}
