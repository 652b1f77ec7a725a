/*
 * Android widget for a separator field. setModelData stores the element, and createPresenter later
 * builds a SeparatorFieldPresenter from it and the session id. The separator shows no error state
 * and starts nothing when touched.
 */
package com.zenrivo.easysquare.controller.separatorfieldcontroller;

import android.content.Context;
import android.util.AttributeSet;

import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.forms.SeparatorField;

/**
 * {@link SeparatorField}: a line between fields.
 */
public class SeparatorFieldViewGroup extends EsqFieldViewGroup<SeparatorFieldView, SeparatorFieldPresenter> implements SeparatorFieldView {

    /**
     * Filled by setModelData; createPresenter reads it, so the model must be set first.
     */
    private SeparatorField modelData;

    public SeparatorFieldViewGroup(Context context) {
        super(context);
    }

    public SeparatorFieldViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeparatorFieldViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public SeparatorFieldPresenter createPresenter() {
        // If setModelData has not run yet, the presenter is built with a null model.
        return new SeparatorFieldPresenter(modelData, getSessionId());
    }

    @Override
    public void setModelData(BaseElement modelData) {
        // The cast throws ClassCastException when any element other than a SeparatorField is
        // passed.
        this.modelData = (SeparatorField) modelData;
    }

    @Override
    public void updateErrorState(boolean hasError) {
    }

    /**
     * Touching a separator has no effect.
     */
    @Override
    public void onTouchExecuteMainTask() {
    }
}
