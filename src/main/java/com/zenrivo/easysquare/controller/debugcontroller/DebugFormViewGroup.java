/*
 * Shows a placeholder field for a form element: initView writes the element's title into a text
 * view, or a fallback naming the element's class when the title is empty. It then tints the field
 * with the next of five translucent debug colours. setModelData must run before initView, which
 * reads the stored element. Touch and error-state callbacks do nothing.
 */
package com.zenrivo.easysquare.controller.debugcontroller;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.forms.FormElement;

public class DebugFormViewGroup extends EsqFieldViewGroup<DebugFormView, DebugFormPresenter> implements  DebugFormView {
    private FormElement baseModelData;
    /**
     * Shared by every instance and never reset here, so the colours keep cycling across all debug
     * fields created in the process.
     */
    private static int debugFieldCount = 0;

    public DebugFormViewGroup(Context context) {
        super(context);
    }

    public DebugFormViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DebugFormViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public DebugFormPresenter createPresenter() {
        return new DebugFormPresenter();
    }

    @Override
    public void setModelData(BaseElement modelData) {
        // The cast throws ClassCastException if the element is not a FormElement.
        baseModelData = (FormElement) modelData;
    }

    @Override
    public void initView() {
        String className = baseModelData.getClass().getSimpleName();
        TextView textView = findViewById(R.id.debugfield_textview);
        textView.setText(
                !TextUtils.isEmpty(baseModelData.getTitle()) ?
                        baseModelData.getTitle() :
                        "No title for debug field -> " + className
        );

        // Incremented before the colour lookup, so the first debug field gets count 1 and is
        // green, and the fifth gets 5 % 5 = 0 and is blue.
        debugFieldCount++;
        setBackgroundColor(getNextBackgroundColor());
    }

    @Override
    public void onTouchExecuteMainTask() {
        // nothing to do here
    }

    @Override
    public void updateErrorState(boolean hasError) {
        // nothing to do here
    }

    private int getNextBackgroundColor() {
        switch (debugFieldCount % 5) {
            case 0:
                return ContextCompat.getColor(getContext(), R.color.debugBlueTransparent);
            case 1:
                return ContextCompat.getColor(getContext(), R.color.debugGreenTransparent);
            case 2:
                return ContextCompat.getColor(getContext(), R.color.debugPinkTransparent);
            case 3:
                return ContextCompat.getColor(getContext(), R.color.debugYellowTransparent);
            default:
                return ContextCompat.getColor(getContext(), R.color.debugRedTransparent);
        }
    }

}
