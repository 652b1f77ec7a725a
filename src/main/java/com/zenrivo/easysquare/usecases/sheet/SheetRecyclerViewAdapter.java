/*
 * Shows a list of form fields in a RecyclerView, one row per field. Each row inflates the same row
 * layout and fills its container with a view that the factory builds from the field. The kind of
 * view depends on whether the field is a section header (plain or collapsible/bordered), a section
 * footer, or an ordinary form element. Per-position column counts are kept in a separate list and
 * read through getSpan. The session id is passed to every factory call, so setSessionId only
 * affects rows bound after it.
 */
package com.zenrivo.easysquare.usecases.sheet;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.common.FormElementControllerFactory;
import com.zenrivo.easysquare.data.forms.Field;
import com.zenrivo.easysquare.data.forms.Section;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Adapter to fill the RecyclerView with the fields
 */
public class SheetRecyclerViewAdapter extends RecyclerView.Adapter<SheetRecyclerViewAdapter.FieldViewHolder> {

    /**
     * Shown rows in order; getItemCount, onBindViewHolder and getPosition all read this list, and
     * updateFieldList replaces its contents.
     */
    ArrayList<Field> fields = new ArrayList<>();
    /**
     * Column counts indexed by position, kept apart from fields; it may be shorter than fields, in
     * which case getSpan reports 0.
     */
    private ArrayList<Integer> spanList = new ArrayList<>();
    FormElementControllerFactory factory;
    protected String sessionId;
    private boolean hasFloatingButton;

    /**
     * Constructor for the SheetRecyclerViewAdapter
     *
     * @param incomingFields Fields for the recyclerview
     * @param incomingSpans  Number of columns per field
     * @param factory        FormElementControllerFactory
     */
    public SheetRecyclerViewAdapter(ArrayList<Field> incomingFields, ArrayList<Integer> incomingSpans, FormElementControllerFactory factory, String sessionId) {
        // Both lists are filled with addAll, so later changes to the caller's lists do not reach
        // the adapter.
        this.sessionId = sessionId;
        this.fields.addAll(incomingFields);
        this.spanList.addAll(incomingSpans);
        this.factory = factory;
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    @NonNull
    @Override
    public FieldViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // Inflated against the parent but not attached, so the RecyclerView attaches it and the
        // row gets the parent's layout params, which setBottomMargin relies on.
        View view = layoutInflater.inflate(R.layout.view_row, viewGroup, false);
        return new FieldViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FieldViewHolder holder, int i) {
        Field field = fields.get(i);
        // If the row layout has no base_row container, the row is left as inflated.
        if (holder.baseRow != null) {
            // Holders are recycled, so the view of the previously bound field must be removed
            // before adding the new one.
            holder.baseRow.removeAllViews();
            ViewGroup fieldView;
            if (field instanceof Section) {
                final Section section = (Section) field;
                // Header rows get the fixed tag "no separator" while footers and form elements are
                // tagged with their uuid.
                if (section.isSectionHeader()) {
                    holder.itemView.setTag("no separator");
                } else {
                    holder.itemView.setTag(field.getUuid());
                }
                if (section.isSectionHeader()) {
                    // A plain header is built only when the section is neither collapsible nor
                    // styled "border"; either condition leads to the collapsible builder.
                    if (!section.getCollapsible() &&
                            !section.getStyle().equals("border")) {
                        fieldView = factory.createSectionHeader(section, holder.baseRow, sessionId);
                    } else {
                        fieldView = factory.createSectionCollapsible(section, holder.baseRow, sessionId);
                    }
                } else {
                    fieldView = factory.createSectionFooter(section, holder.baseRow, sessionId);
                }
            } else {
                holder.itemView.setTag(field.getUuid());
                fieldView = factory.createFormElement(field, holder.baseRow, sessionId);
            }
            holder.baseRow.addView(fieldView);
            // The last row gets extra space below it; every other row is reset to 0 because a
            // recycled holder may previously have been the last row.
            if (hasFloatingButton) {
                if ((i + 1) == getItemCount()) {
                    // Converts 72 density-independent pixels to pixels with the system density,
                    // e.g. density 2.0 gives 144 px.
                    int floatingMargin = (int) (72 * Resources.getSystem().getDisplayMetrics().density);
                    setBottomMargin(holder.itemView, floatingMargin);
                } else setBottomMargin(holder.itemView, 0);
            }
        }
    }

    /**
     * Leaves the view unchanged unless its params support margins; the other three margins are
     * kept as they are.
     */
    private static void setBottomMargin(@NonNull final View view, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, bottomMargin);
            view.requestLayout();
        }
    }

    /**
     * Updates all fields
     *
     * @param newFields New fields for the list
     */
    public void updateFieldList(final ArrayList<Field> newFields) {
        // A full replacement followed by a full rebind; an exception from the notify call is
        // logged instead of thrown.
        fields.clear();
        fields.addAll(newFields);
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Updates the list for the Span
     *
     * @param newSpans New spans for the list
     */
    public void updateSpanList(ArrayList<Integer> newSpans) {
        // Nothing is notified here, so new spans take effect when getSpan is next called.
        spanList.clear();
        spanList.addAll(newSpans);
    }

    /**
     * set the sessionId
     *
     * @param newSessionId The new sessionId
     */
    public void setSessionId(String newSessionId) {
        this.sessionId = newSessionId;
    }

    /**
     * @param position Position of the data form
     * @return Amount of columns for a span
     */
    public int getSpan(int position) {
        // Positions past the end of the span list give 0.
        if (position < spanList.size()) {
            return spanList.get(position);
        }
        return 0;
    }

    /**
     * Whether the sheet contains a floating button.
     *
     * @param value indicator
     */
    public void setHasFloatingButton(boolean value) {
        hasFloatingButton = value;
    }

    /**
     * Linear search for the first field whose uuid equals the given one; returns its index, or -1
     * when none matches.
     */
    public int getPosition(String fieldUUID) {
        for (Field field : fields) {
            if (field.getUuid().equals(fieldUUID)) {
                return fields.indexOf(field);
            }
        }

        return -1;
    }

    public Field getFirstField() {
        // Null when the list is empty.
        return fields != null && fields.size() > 0 ? fields.get(0) : null;
    }

    /**
     * Holds the row's container, which onBindViewHolder clears and refills for each bound field.
     */
    static class FieldViewHolder extends RecyclerView.ViewHolder {

        LinearLayout baseRow;

        FieldViewHolder(View itemView) {
            super(itemView);
            baseRow = itemView.findViewById(R.id.base_row);
        }
    }
}
