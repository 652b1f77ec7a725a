/*
 * Clips a FrameLayout's measured height by an expansion fraction from 0 to 1: the children are
 * measured normally and the layout then reports height × fraction. setExpanded moves the fraction
 * at once or through a ValueAnimator. Each step stores the fraction and state, tells the listener
 * and requests a new layout so the height follows.
 */
package com.zenrivo.easysquare.controller;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that shows its content in full (expanded) or not at all (collapsed), animating its height
 * in between. Starts collapsed.
 */
public class ExpandableLayout extends FrameLayout {

    public static final int COLLAPSED = 0;
    public static final int COLLAPSING = 1;
    public static final int EXPANDING = 2;
    public static final int EXPANDED = 3;

    public interface OnExpansionUpdateListener {
        /**
         * @param expansionFraction 0 collapsed … 1 expanded
         * @param state             one of COLLAPSED, COLLAPSING, EXPANDING, EXPANDED
         */
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private static final int DURATION = 300;

    /**
     * Starts at 0, which with the COLLAPSED state gives the initial zero height.
     */
    private float expansion;
    private int state = COLLAPSED;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, content measured at 200 px with expansion 0.25 reports 50 px, while the
        // children keep their full measured size.
        int height = Math.round(getMeasuredHeight() * expansion);
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    public boolean isExpanded() {
        // A running expansion counts as expanded, so toggling mid-animation reverses it.
        return state == EXPANDING || state == EXPANDED;
    }

    public void toggle(boolean animate) {
        if (isExpanded()) {
            collapse(animate);
        } else {
            expand(animate);
        }
    }

    public void expand(boolean animate) {
        setExpanded(true, animate);
    }

    public void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    public void setExpanded(boolean expand, boolean animate) {
        // Returns early when the requested direction already holds, including while an animation
        // in that direction runs.
        if (expand == isExpanded()) {
            return;
        }
        float target = expand ? 1f : 0f;
        // The new animation starts from the current fraction, so a reversal continues from where
        // the cancelled one stopped.
        if (animator != null) {
            animator.cancel();
        }
        if (animate) {
            animator = ValueAnimator.ofFloat(expansion, target);
            animator.setDuration(DURATION);
            final int movingState = expand ? EXPANDING : COLLAPSING;
            animator.addUpdateListener(a -> {
                float value = (float) a.getAnimatedValue();
                // Frames in between report the moving state. Only a frame whose value equals the
                // target reports the final state.
                setExpansion(value, value == target ? (expand ? EXPANDED : COLLAPSED) : movingState);
            });
            // Set before start so isExpanded reports the new direction before the first frame.
            state = movingState;
            animator.start();
        } else {
            setExpansion(target, expand ? EXPANDED : COLLAPSED);
        }
    }

    private void setExpansion(float expansion, int state) {
        this.expansion = expansion;
        this.state = state;
        if (listener != null) {
            listener.onExpansionUpdate(expansion, state);
        }
        requestLayout();
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }
}
