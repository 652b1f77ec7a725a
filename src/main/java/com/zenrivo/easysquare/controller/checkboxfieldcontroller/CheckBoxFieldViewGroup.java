/*
 * Shows a checkbox form field as a check icon with a title and a subtitle, bound to a
 * CheckBoxField model through a lazily built CheckBoxFieldPresenter. setModelData has to run
 * before createPresenter, because the presenter is built once from the model held at that moment.
 * The presenter pushes state into the view through the update methods. A tap on the icon either
 * goes back to the presenter as toggleSelectedState after a short delay or plays the locked
 * animation when the field is disabled.
 */
package com.zenrivo.easysquare.controller.checkboxfieldcontroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.forms.CheckBoxField;
import com.zenrivo.easysquare.util.widget.EsqTextView;
import com.zenrivo.easysquare.util.widget.IconTextView;

/**
 * Active elements have to be implement in the ViewGroup of Controller element
 */
public class CheckBoxFieldViewGroup extends EsqFieldViewGroup<CheckBoxFieldView, CheckBoxFieldPresenter> implements CheckBoxFieldView {

    /**
     * Created once by createPresenter and reused afterwards; it must exist before the first tap,
     * since onTouchExecuteMainTask calls it without a null check.
     */
    private CheckBoxFieldPresenter presenter;

    private CheckBoxField modelData;

    private IconTextView checkIcon;
    private EsqTextView subtitleTextView;

    public CheckBoxFieldViewGroup(Context context) {
        super(context);
    }

    public CheckBoxFieldViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxFieldViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CheckBoxFieldPresenter createPresenter() {
        // Built only on the first call, so a later setModelData does not reach an already created
        // presenter.
        if (this.presenter == null) {
            this.presenter = new CheckBoxFieldPresenter(this.modelData, getSessionId());
        }
        return this.presenter;
    }

    @Override
    public void setModelData(BaseElement fieldModel) {
        // Cast without a check, so any element that is not a CheckBoxField throws
        // ClassCastException here.
        this.modelData = (CheckBoxField) fieldModel;
    }

    /**
     * Hook method for initialization of view
     * This hook method is called on the hightest generic level
     * BaseView on attachView method of presenter.
     */
    @Override
    public void initView() {
        super.initView();

        this.checkIcon = findViewById(R.id.check_icon);
        this.subtitleTextView = findViewById(R.id.subtitle_text);
    }

    @Override
    public void updateTitleView(String title) {
        if (this.titleTextView != null) {
            this.titleTextView.setText(title);
            // title must not be null because isEmpty is called on it; an empty title hides the
            // view so it takes no space.
            this.titleTextView.setVisibility(title.isEmpty() ? GONE : VISIBLE);
        }
    }

    @Override
    public void updateEditableState(boolean isEditable) {
        super.updateEditableState(isEditable);

        if (this.subtitleTextView != null) {
            this.subtitleTextView.setEditable(isEditable);
            // The subtitle background tells the editable state from the locked one;
            // updateRequiredState may paint over it with the required colour when the field is
            // enabled.
            this.subtitleTextView.setBackgroundColor(
                getContext().getResources().getColor(
                    isEditable ?
                        R.color.colorFormElementTitleBarBackground :
                        R.color.colorFormElementLockedFontTitleBackground
                )
            );

        }

        if (this.titleTextView != null) {
            this.titleTextView.setBackgroundColor(
                getContext().getResources().getColor(R.color.colorClear)
            );
        }

        if (this.checkIcon != null) {
            this.checkIcon.setEditable(isEditable);
            // The listener is replaced on every call, so only the latest one is active; it reads
            // isEnabled at tap time rather than the isEditable value passed in here.
            this.checkIcon.setOnClickListener(v -> {
                removeFocusFromAllViews();

                if (this.isEnabled) {
                    onTouchExecuteMainTask();
                } else {
                    showLockedAnimation();
                }
            });
        }
    }

    @Override
    public void updateRequiredState(boolean isRequired) {
        if (this.subtitleTextView != null) {
            this.subtitleTextView.setRequired(isRequired);
            // Only fields that are both enabled and required get the required background;
            // otherwise the colour set in updateEditableState stays.
            if (this.isEnabled && isRequired) {
                this.subtitleTextView.setBackgroundColor(
                    getContext().getResources().getColor(R.color.colorFormElementRequiredBackground)
                );
            }
        }

        if (this.titleTextView != null) {
            // Cleared here as in updateEditableState, so the title has no background whichever of
            // the two methods ran last.
            this.titleTextView.setBackgroundColor(getContext().getResources().getColor(R.color.colorClear));

            if (isRequired) {
                this.titleTextView.setTextColor(
                    getContext().getResources().getColor(R.color.colorFormElementRequiredTextTitle, null)
                );
            } else {
                this.titleTextView.setTextColor(
                    getContext().getResources().getColor(R.color.colorFormElementTitleBarText, null)
                );

            }
        }

        if (this.checkIcon != null) {
            this.checkIcon.setRequired(isRequired);
        }

    }

    @Override
    public void updateErrorState(boolean isError) {
    }

    @Override
    public void onTouchExecuteMainTask() {
        // Posts the toggle to the main looper 150 ms later instead of running it inline, so it
        // runs only after the click handler has returned.
        new Handler(Looper.getMainLooper()).postDelayed(() -> presenter.toggleSelectedState(), 150);
    }

    @Override
    public void updateCheckedState(boolean checked) {
        if (this.checkIcon != null) {
            // true shows the checkmark-b icon and false the no-selection icon.
            this.checkIcon.setIcon(checked ? "checkmark-b" : "no-selection");
        }
    }

    /**
     * Updating subTitle of View
     *
     * @param subTitle
     */
    @Override
    public void updateSubtitleTextView(String subTitle) {
        if (this.subtitleTextView != null) {
            this.subtitleTextView.setText(subTitle);
            // subTitle must not be null; an empty string hides the subtitle.
            this.subtitleTextView.setVisibility(subTitle.isEmpty() ? GONE : VISIBLE);
        }
    }

    /**
     * This method adjust the constraint of checkBox so that it is centered on the line
     * if the textView of this card is multiline.
     * @param isMultiLine If is true make the text Multiline
     */
    @Override
    public void isTextViewMultiLine(boolean isMultiLine) {
        // Only true changes the layout; false leaves it as it is, so the single-line layout is not
        // restored here.
        if (isMultiLine) {
            ConstraintLayout constraintLayout = findViewById(R.id.constraintLayoutCheckBoxFieldViewGroup);
            ConstraintSet cs = new ConstraintSet();
            cs.clone(constraintLayout);

            // Removing the icon's bottom anchor leaves its vertical position to the constraints it
            // keeps once the title may wrap onto several lines.
            cs.clear(R.id.check_icon,(ConstraintSet.BOTTOM));
            cs.applyTo(constraintLayout);
            titleTextView.setSingleLine(false);
        }
    }
}
