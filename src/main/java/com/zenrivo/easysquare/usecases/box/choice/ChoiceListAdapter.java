/*
 * Renders one level of a choice field's choices as rows built in code. Each row is tagged with its
 * Choice so the one shared click listener can tell which row was tapped. Selection is read from
 * the view model's choice field at bind time, so after a selection change the owner only needs to
 * call notifyDataSetChanged. The list itself is replaced through setChoiceList.
 */
package com.zenrivo.easysquare.usecases.box.choice;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.forms.Choice;
import com.zenrivo.easysquare.util.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per choice: title, subtitle, and a check mark when selected or an arrow when the choice
 * has sub-choices. The row carries its Choice as tag for the click listener; rows are clickable
 * only when the list is editable.
 */
public class ChoiceListAdapter extends RecyclerView.Adapter<ChoiceListAdapter.ChoiceHolder> {

    private List<Choice> choices = new ArrayList<>();
    private final ChoiceViewModel viewModel;
    private final boolean editable;
    private final View.OnClickListener listener;

    public ChoiceListAdapter(List<Choice> choices, ChoiceViewModel viewModel, boolean editable, View.OnClickListener listener) {
        this.viewModel = viewModel;
        this.editable = editable;
        this.listener = listener;
        setChoiceList(choices);
    }

    public void setChoiceList(List<Choice> choices) {
        // Copies the given list, so later changes to the caller's list appear only after the next
        // setChoiceList and a notify call.
        this.choices = new ArrayList<>(choices);
    }

    @Override
    public int getItemCount() {
        return choices.size();
    }

    @NonNull
    @Override
    public ChoiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChoiceHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ChoiceHolder holder, int position) {
        Choice choice = choices.get(position);
        holder.itemView.setTag(choice);
        holder.title.setText(choice.getTitle());
        holder.subtitle.setText(choice.getSubtitle());
        // A null or empty subtitle is set to GONE, so it takes no space below the title.
        holder.subtitle.setVisibility(choice.getSubtitle() == null || choice.getSubtitle().isEmpty() ? View.GONE : View.VISIBLE);
        // Only leaf choices count as selected; a choice with sub-choices never shows the check
        // mark, whatever the field holds.
        boolean selected = choice.isLeafNode() && viewModel.getChoiceField().isChoiceSelected(choice);
        // An unselected leaf's icon is INVISIBLE rather than GONE, so it keeps its width and every
        // title keeps the same end edge. For example, an unselected leaf hides the check, while a
        // non-leaf always shows the arrow.
        holder.icon.setVisibility(selected || !choice.isLeafNode() ? View.VISIBLE : View.INVISIBLE);
        holder.icon.setIcon(choice.isLeafNode() ? "check" : "navigation-right-arrow");
        // Set on every bind because holders are reused across positions; a non-editable list gets
        // no listener.
        holder.itemView.setOnClickListener(editable ? listener : null);
    }

    static class ChoiceHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final IconTextView icon;

        ChoiceHolder(ViewGroup parent) {
            // The row is a horizontal LinearLayout that holds a vertical column of title and
            // subtitle, followed by the icon.
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            int padding = parent.getResources().getDimensionPixelSize(R.dimen.margin_all_default);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(parent.getContext());
            title.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_on_surface));
            title.setTextSize(16);
            subtitle = new TextView(parent.getContext());
            texts.addView(title);
            texts.addView(subtitle);
            // Width 0 with weight 1 lets the text column take all the width the icon leaves, which
            // pushes the icon to the end.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            icon = new IconTextView(parent.getContext());
            icon.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_primary));
            icon.setTextSize(20);
            row.addView(icon);
        }
    }
}
