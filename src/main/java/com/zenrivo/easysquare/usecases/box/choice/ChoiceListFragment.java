/*
 * Shows the current level of a choice field's list in a dialog, using the adapter held by the
 * activity's choiceViewModel instead of its own. The activity calls updateAdapter whenever the
 * level or the filter changes. Cancelling the dialog returns the linked form fragment to its last
 * sheet.
 */
package com.zenrivo.easysquare.usecases.box.choice;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.usecases.box.FormActivity;
import com.zenrivo.easysquare.usecases.box.FormFragment;

/**
 * A choice field's list as a popover (split view): shows the activity's choice adapter; cancelling
 * it goes back to the sheet.
 */
public class ChoiceListFragment extends DialogFragment {

    /**
     * Null when the no-argument constructor was used, as when the system recreates the fragment;
     * onCancel then looks the form fragment up.
     */
    private final FormFragment formFragment;
    private RecyclerView recyclerView;

    public ChoiceListFragment() {
        this(null);
    }

    public ChoiceListFragment(FormFragment formFragment) {
        this.formFragment = formFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(inflater.getContext(), DividerItemDecoration.VERTICAL));
        updateAdapter();
        return recyclerView;
    }

    /**
     * Shows the current level of the activity's choice list.
     */
    public void updateAdapter() {
        FormActivity activity = (FormActivity) getActivity();
        // Before onCreateView, or while no choice list is open, there is nothing to show, so the
        // call does nothing; onCreateView calls it again once the view exists.
        if (recyclerView == null || activity == null || activity.choiceViewModel == null) {
            return;
        }
        if (getDialog() != null) {
            getDialog().setTitle(activity.choiceViewModel.getChoiceField().getTitle());
        }
        // The list is set before setAdapter and the notify call, so the rows bind to the current
        // level and filter.
        activity.choiceViewModel.choiceAdapter.setChoiceList(activity.choiceViewModel.getCurrentChoiceList());
        recyclerView.setAdapter(activity.choiceViewModel.choiceAdapter);
        activity.choiceViewModel.choiceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // After a restore the fragment was made without its form fragment, so it is looked up.
        FormFragment target = formFragment != null ? formFragment : ((FormActivity) requireActivity()).findFormFragment();
        if (target != null) {
            target.backToLastSheet();
        }
    }
}
