package com.zenrivo.easysquare.controller.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.R;

import java.util.List;

/**
 * Draws a one pixel separator on top of (orientation 0) or left of (orientation 1) the rows. With
 * a list of uuids only rows whose tag is one of them get it; without a list every row but the first
 * (top) or every row not starting at the left edge (left) does. Rows tagged "no separator" or
 * "empty header" never get one.
 */
public class CustomizableDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int orientation;
    private List<String> separatorList;

    public CustomizableDivider(Context context, List<String> separatorList, int orientation) {
        this(context, orientation);
        this.separatorList = separatorList;
    }

    public CustomizableDivider(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(ContextCompat.getColor(context, R.color.colorDivider));
        paint.setStrokeWidth(1);
    }

    public void setSeparatorList(List<String> separatorList) {
        this.separatorList = separatorList;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasSeparator(child, parent)) {
                continue;
            }
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            if (orientation == 0) {
                canvas.drawLine(left, top, child.getRight() + child.getTranslationX(), top, paint);
            } else {
                canvas.drawLine(left, top, left, child.getBottom() + child.getTranslationY(), paint);
            }
        }
    }

    private boolean hasSeparator(View child, RecyclerView parent) {
        Object tag = child.getTag();
        if ("no separator".equals(tag) || "empty header".equals(tag)) {
            return false;
        }
        if (separatorList != null) {
            return tag != null && separatorList.contains(tag.toString());
        }
        return orientation == 0 ? parent.getChildAdapterPosition(child) > 0 : child.getLeft() > parent.getPaddingLeft();
    }
}
