/*
 * The adapter keeps its own copies of the choice lists, so changes to the caller's lists show only
 * after updateFileList. Rows are built in code, not inflated: an icon followed by a title that
 * takes the rest of the width. The edit and required flags apply to every row, and each setter
 * rebinds the whole list.
 */
package com.zenrivo.easysquare.controller.choicefieldcontroller.choicestandard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.forms.Choice;
import com.zenrivo.easysquare.util.widget.EsqTextView;
import com.zenrivo.easysquare.util.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices in a choice field's row: inline fields list all choices with their check state, the
 * others the selected ones (in a multiple choice field each with a delete icon). A tap goes to
 * {@link ChoiceFieldPresenter#choiceTriggered(Choice)}.
 */
public class ChoiceFieldAdapter extends RecyclerView.Adapter<ChoiceFieldAdapter.ChoiceViewHolder> {

    private final ChoiceFieldPresenter presenter;
    /**
     * Copies filled by addAll, not the caller's lists. Inline rows are drawn from this list and
     * other rows from selectedChoices.
     */
    private final List<Choice> allChoices = new ArrayList<>();
    private final List<Choice> selectedChoices = new ArrayList<>();
    private final boolean isMultiChoice;
    private final boolean isInline;
    /**
     * False until setEditable is called, so rows start locked and a tap plays the locked
     * animation.
     */
    private boolean isEditable;
    private boolean isRequired;

    ChoiceFieldAdapter(ChoiceFieldPresenter presenter, List<Choice> allChoices, List<Choice> selectedChoices,
                       boolean isMultiChoice, boolean isInline) {
        this.presenter = presenter;
        this.allChoices.addAll(allChoices);
        this.selectedChoices.addAll(selectedChoices);
        this.isMultiChoice = isMultiChoice;
        this.isInline = isInline;
    }

    /**
     * Picks the list that positions index into. getItemCount and onBindViewHolder both go through
     * here, so the count and the bound rows always come from the same list.
     */
    private List<Choice> shownChoices() {
        return isInline ? allChoices : selectedChoices;
    }

    @NonNull
    @Override
    public ChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChoiceViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull ChoiceViewHolder holder, int position) {
        Choice choice = shownChoices().get(position);
        // A choice with a subtitle is shown on two lines, e.g. title "Red" with subtitle "warm"
        // becomes "Red\nwarm". An empty subtitle leaves only the title.
        holder.title.setText(choice.getSubtitle().isEmpty() ? choice.getTitle() : choice.getTitle() + "\n" + choice.getSubtitle());
        holder.title.setEditable(isEditable);
        holder.title.setRequired(isRequired);
        if (isInline) {
            holder.icon.setVisibility(View.VISIBLE);
            // Inline rows mark each choice by whether the selected list contains it, a check that
            // uses Choice's equals.
            holder.icon.setIcon(selectedChoices.contains(choice) ? IconTextView.Defaults.SELECTION : IconTextView.Defaults.NO_SELECTION);
        } else {
            // Outside inline mode the icon is the "close" delete icon. It shows only in an
            // editable multiple choice field; otherwise GONE gives its space to the title.
            holder.icon.setVisibility(isMultiChoice && isEditable ? View.VISIBLE : View.GONE);
            holder.icon.setIcon("close");
        }
        holder.icon.setEditable(isEditable);
        // The listener captures this row's choice. On a locked adapter the tap goes to the
        // presenter's locked animation instead.
        holder.itemView.setOnClickListener(v -> {
            if (isEditable) {
                presenter.choiceTriggered(choice);
            } else {
                presenter.showLockedAnimation();
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownChoices().size();
    }

    /**
     * Choices have no span of their own, so each takes a whole row.
     */
    public int getSpan(int position) {
        return 0;
    }

    public boolean isInline() {
        return isInline;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
        // Rebinds all rows, because every onBindViewHolder reads this flag.
        notifyDataSetChanged();
    }

    public void setRequired(boolean required) {
        isRequired = required;
        notifyDataSetChanged();
    }

    /**
     * Replaces both copies and rebinds. The arguments come in the order selected then all, which
     * is the reverse of the constructor.
     */
    public void updateFileList(List<Choice> selectedChoices, List<Choice> allChoices) {
        this.selectedChoices.clear();
        this.selectedChoices.addAll(selectedChoices);
        this.allChoices.clear();
        this.allChoices.addAll(allChoices);
        notifyDataSetChanged();
    }

    static class ChoiceViewHolder extends RecyclerView.ViewHolder {
        final IconTextView icon;
        final EsqTextView title;

        ChoiceViewHolder(Context context) {
            // The row is a LinearLayout made in code, horizontal by default. Its MATCH_PARENT
            // width lets the title's weight fill the rest of the line.
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            // This small margin pads the row at top and bottom and the title at left and right.
            int padding = context.getResources().getDimensionPixelSize(R.dimen.margin_small);
            row.setPadding(0, padding, 0, padding);
            icon = new IconTextView(context);
            icon.setTextColor(context.getResources().getColor(R.color.color_primary, null));
            title = new EsqTextView(context);
            title.setTextColor(context.getResources().getColor(R.color.color_on_surface, null));
            title.setPadding(padding, 0, padding, 0);
            row.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Width 0 with weight 1 gives the title all the space left after the icon.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
