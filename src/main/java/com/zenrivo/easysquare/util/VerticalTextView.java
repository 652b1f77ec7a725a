/*
 * Shows text running bottom to top by swapping the measured width and height and rotating the
 * canvas before the text layout is drawn.
 */
package com.zenrivo.easysquare.util;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose text runs bottom to top (turned 90 degrees counter-clockwise).
 */
public class VerticalTextView extends AppCompatTextView {

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as a horizontal text by passing the height spec as the width, then swaps the
        // result, so a 200×40 text becomes a 40×200 view.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        canvas.save();
        // Moves the origin to the bottom-left and rotates by −90 degrees so layout x runs upward;
        // the paddings are then applied in that rotated frame.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
