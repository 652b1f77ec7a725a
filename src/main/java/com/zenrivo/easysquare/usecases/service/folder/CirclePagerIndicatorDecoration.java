/*
 * Draws a row of small dots under a horizontal list, one per adapter item, with the dot of the
 * first visible position in the active color. getItemOffsets reserves a strip at the bottom of
 * every child. onDrawOver then paints the dots centered across the parent's width, in the middle
 * of the last strip height of the parent. Nothing is drawn without an adapter or with a layout
 * manager that is not a LinearLayoutManager.
 */
package com.zenrivo.easysquare.usecases.service.folder;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws one dot per item below a horizontal list; the dot of the first visible item is active.
 */
public class CirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read once from the system display metrics and converted to pixels for radius, spacing and
     * strip height.
     */
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;
    private final float radius = 3 * DP;
    private final float spacing = 8 * DP;
    private final int height = (int) (16 * DP);
    private final int activeColor;
    private final int inactiveColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePagerIndicatorDecoration(int activeColor, int inactiveColor) {
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null || !(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int count = adapter.getItemCount();
        // With no visible item this is RecyclerView.NO_POSITION (-1), so no dot matches and all
        // are drawn inactive.
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // x is the first dot's center, chosen so the row is centered. Example: 5 items at density
        // 2 give spacing 16 px; in a 1080 px wide list x is (1080 - 64) / 2 = 508, so dots land at
        // 508, 524, ... 572.
        float x = (parent.getWidth() - (count - 1) * spacing) / 2f;
        float y = parent.getHeight() - height / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == active ? activeColor : inactiveColor);
            c.drawCircle(x + i * spacing, y, radius, paint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Applies to every child, not just the last one, so each page leaves room for the dots.
        outRect.bottom = height;
    }
}
