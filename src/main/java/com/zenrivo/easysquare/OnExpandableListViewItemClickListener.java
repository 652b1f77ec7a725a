/*
 * Routes both ExpandableListView callbacks into the single abstract onItemClick. Its boolean
 * result becomes the listener's answer to whether the click was handled.
 */
package com.zenrivo.easysquare;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * One handler for group and child clicks of an ExpandableListView; a group click comes with the
 * child position -1.
 */
abstract class OnExpandableListViewItemClickListener implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {

    private static final int GROUP = -1;

    abstract boolean onItemClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id);

    /**
     * Lets implementations tell group clicks from child clicks, because -1 is never a real child
     * position.
     */
    boolean isGroup(int childPosition) {
        return childPosition == GROUP;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return onItemClick(parent, v, groupPosition, GROUP, id);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return onItemClick(parent, v, groupPosition, childPosition, id);
    }
}
