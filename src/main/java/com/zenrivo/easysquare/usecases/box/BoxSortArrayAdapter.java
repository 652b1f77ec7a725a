/*
 * Shows a list of sort criteria in a dropdown, one TextView row per criterion with its title. The
 * adapter keeps one selected index. getView draws that row bold in the primary color and every
 * other row normal. setSelectedPosition changes the index and redraws the rows, and
 * getIndexForValue turns a stored criterion value back into the row to mark.
 */
package com.zenrivo.easysquare.usecases.box;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.boxlist.SortCriterion;

import java.util.List;
import java.util.Objects;

/**
 * The sort criteria of the box's sort popup, one title per row; the chosen one is drawn bold in the
 * primary color.
 */
public class BoxSortArrayAdapter extends ArrayAdapter<SortCriterion> {

    /**
     * -1 means no row is chosen, so every row draws normal until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public BoxSortArrayAdapter(Context context, List<SortCriterion> criteria) {
        super(context, R.layout.view_spinner_dropdown_item, criteria);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // super.getView inflates or reuses the row from the dropdown item layout, and the cast
        // needs that layout's root to be a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        boolean selected = position == selectedPosition;
        view.setText(getItem(position).getTitle());
        // Typeface and color are set on every bind because rows are recycled, and a reused view
        // that once showed the selection has to be reset.
        view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        view.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.color_primary : R.color.color_on_surface));
        return view;
    }

    /**
     * Index of the criterion with this value, or -1.
     */
    public int getIndexForValue(String value) {
        for (int i = 0; i < getCount(); i++) {
            // A null value matches no row, not even a criterion whose own value is null, so the
            // result is then -1.
            if (value != null && Objects.equals(value, getItem(i).getValue())) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
