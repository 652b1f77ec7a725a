package com.zenrivo.easysquare.util;

import android.view.View;
import android.view.ViewGroup;

public class TabletUtils {

    /**
     * Limits the view to the given content width in pixels.
     */
    public static void adjustContentWidth(View layout, int contentWidth) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (params != null) {
            params.width = contentWidth;
            layout.setLayoutParams(params);
        }
    }
}
