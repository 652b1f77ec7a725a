/*
 * Shows a choice form field as a grid of choices in a RecyclerView, with a placeholder when
 * nothing is listed and a button that clears all selections. The ChoiceFieldPresenter feeds it
 * through updateChoiceList and the state update methods, while taps, the clear button and dialog
 * confirmations call back into the presenter. createPresenter has to run before the first
 * updateChoiceList, because the adapter is built with the presenter field as it stands at that
 * moment. The adapter is created once, and later updates only swap its lists.
 */
package com.zenrivo.easysquare.controller.choicefieldcontroller.choicestandard;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.controller.common.CustomizableDivider;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.forms.Choice;
import com.zenrivo.easysquare.data.forms.ChoiceField;
import com.zenrivo.easysquare.usecases.common.DialogManager;
import com.zenrivo.easysquare.util.widget.EsqTextView;
import com.zenrivo.easysquare.util.widget.IconTextView;

import java.util.List;

/**
 * Active elements have to be implement in the ViewGroup of Controller element
 */
public class ChoiceFieldViewGroup extends EsqFieldViewGroup<ChoiceFieldView, ChoiceFieldPresenter> implements ChoiceFieldView {

    /**
     * Built once by createPresenter from the model held at that time.
     */
    private ChoiceFieldPresenter presenter;

    private ChoiceField fieldModel;
    private RecyclerView choiceListRecyclerView;
    private EsqTextView placeholderTextView;

    private ChoiceFieldAdapter adapter;

    private IconTextView deleteBtnView;

    public ChoiceFieldViewGroup(Context context) {
        super(context);
    }

    public ChoiceFieldViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChoiceFieldViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ChoiceFieldPresenter createPresenter() {
        if (this.presenter == null) {
            this.presenter = new ChoiceFieldPresenter(this.fieldModel, getSessionId());
        }

        return this.presenter;
    }

    @Override
    public void setModelData(BaseElement fieldModel) {
        // Cast without a check; it must be called before createPresenter so the presenter gets
        // this model.
        this.fieldModel = (ChoiceField) fieldModel;
    }

    /**
     * Hook method for initialization of view
     * This hook method is called on the hightest generic level BaseView
     * on attachView method of presenter.
     */
    @Override
    public void initView() {
        super.initView();

        this.choiceListRecyclerView = findViewById(R.id.choice_list);
        this.placeholderTextView = findViewById(R.id.placeholder_text);
        this.deleteBtnView = findViewById(R.id.delete_all_choices);
        // The click is ignored until updateChoiceList has built the adapter.
        this.deleteBtnView.setOnClickListener(v -> {
            if (this.adapter != null) {
                this.presenter.deselectAllTriggered();
            }
        });
    }

    @Override
    public void updateEditableState(boolean isEditable) {
        super.updateEditableState(isEditable);

        if (this.adapter != null) {
            this.adapter.setEditable(isEditable);
        }
    }

    @Override
    public void updateVisibilityState(boolean visibleState) {
        super.updateVisibilityState(visibleState);

        // Nothing changes until the adapter and both views exist.
        if (this.choiceListRecyclerView != null && this.adapter != null && this.placeholderTextView != null) {

            // Example: 0 items gives list GONE, clear button GONE and placeholder VISIBLE; 3 items
            // in an editable, non-inline field show the list and the button and hide the
            // placeholder.
            this.choiceListRecyclerView.setVisibility(this.adapter.getItemCount() > 0 ? VISIBLE : GONE);

            if (this.deleteBtnView != null) {
                this.deleteBtnView.setVisibility(
                    (this.adapter.getItemCount() > 0) &&
                    (!this.adapter.isInline()) &&
                        this.adapter.isEditable() ? VISIBLE : GONE
                );
            }

            // The placeholder is shown exactly when the list is hidden, so after this call one of
            // the two is visible.
            this.placeholderTextView.setVisibility(this.choiceListRecyclerView.getVisibility() != GONE ? GONE : VISIBLE);
        }
    }

    @Override
    public void updateErrorState(boolean isError) {
    }

    @Override
    public void updateChoiceList(final List<Choice> choiceList, List<Choice> selectedChoiceList, boolean isMultiChoice, boolean isInline, int span) {
        if (this.choiceListRecyclerView != null) {
            // Only the first call uses isMultiChoice, isInline and span; later calls pass just the
            // two lists to the existing adapter, so changes to those values are not applied.
            if (this.adapter == null) {
                final Context context = getContext();
                this.adapter = new ChoiceFieldAdapter(presenter, choiceList, selectedChoiceList, isMultiChoice, isInline);

                final GridLayoutManager layoutManager = new GridLayoutManager(context, span);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Item spans from 1 to span-1 are kept, and anything else, including -1
                        // when there is no adapter, takes the full row. With span 4, an item span
                        // of 2 gives 2, while 0, 4 or 6 give 4.
                        int tmpSpan = adapter != null ? adapter.getSpan(position) : -1;

                        if (tmpSpan > 0 && tmpSpan < span) {
                            return tmpSpan;
                        }

                        return span;
                    }
                });

                // Added only when the adapter is first built, so repeated updates do not stack
                // dividers.
                this.choiceListRecyclerView.addItemDecoration(new CustomizableDivider(getContext(), LinearLayoutManager.HORIZONTAL));
                this.choiceListRecyclerView.setLayoutManager(layoutManager);
                this.choiceListRecyclerView.setAdapter(this.adapter);
            } else {
                this.adapter.updateFileList(selectedChoiceList, choiceList);
            }
        }
    }

    @Override
    public void updatePlaceholderView(String placeholder) {
        if (this.placeholderTextView != null) {
            this.placeholderTextView.setHint(placeholder);
        }
    }

    @Override
    public void updateRequiredState(boolean isRequired) {
        super.updateRequiredState(isRequired);

        if (this.adapter != null) {
            this.adapter.setRequired(isRequired);
        }

        if (this.placeholderTextView != null) {
            this.placeholderTextView.setRequired(isRequired);
        }
    }

    @Override
    public void onTouchExecuteMainTask() {
        // Opens the list only when the placeholder is visible, that is when no choices are listed;
        // with choices present a tap here does nothing.
        if (this.placeholderTextView != null && this.placeholderTextView.getVisibility() == View.VISIBLE) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> this.presenter.showChoiceList(), 150);
        }
    }

    @Override
    public void confirmChoiceDeletion(Choice choice) {
        Resources res = getResources();

        String title = res.getString(R.string.choicefield_dialogtitleunselect);
        String text = res.getString(R.string.choicefield_dialogtextunselect);
        String yes = res.getString(R.string.general_delete);
        String no = res.getString(R.string.general_cancel);

        // The confirm button toggles the given choice through onChoiceClicked; the cancel button
        // has no listener.
        DialogManager.showDialog(getContext(), title, text, yes, no,
            (dialogInterface, which) -> presenter.onChoiceClicked(choice), null
        );
    }

    @Override
    public void confirmAllDeletion() {
        Resources res = getResources();

        String title = res.getString(R.string.choicefield_dialogtitleallunselect);
        String text = res.getString(R.string.choicefield_dialogtextallunselect);
        String yes = res.getString(R.string.general_yes);
        String no = res.getString(R.string.general_no);

        // Confirming clears every selection through deselectAllChoices; the negative button has no
        // listener.
        DialogManager.showDialog(getContext(), title, text, yes, no,
            (dialogInterface, which) -> presenter.deselectAllChoices(), null
        );
    }

}
