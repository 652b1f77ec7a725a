/*
 * Builds a floating control in code: a hidden column of action rows above a round main button.
 * setQuickMenuItems rebuilds both from the items it is given. A tap on the main button (when there
 * is one item) or on a row hides the list and passes the item id to the registered listener. While
 * the view is attached, a layout listener lifts it above the custom keyboard.
 */
package com.zenrivo.easysquare.usecases.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.service.QuickMenuItem;
import com.zenrivo.easysquare.util.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Round action button at the bottom end of the form for the quick actions: with one action the
 * button runs it, with several it opens (and closes) the list of actions with their titles.
 */
public class EasysquareFloatingActionButton extends LinearLayout {

    private final LinearLayout itemsView;
    private final IconTextView mainButton;
    private final List<QuickMenuItem> items = new ArrayList<>();
    private FloatingActionButtonListener listener;
    // while the form's number keyboard shows, the button stands above it, so its keys stay reachable
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardListener = () -> {
        // Looked up from the root view on every layout pass because the keyboard lies outside this
        // view. With a shown keyboard 300 px high, translationY becomes -300; it goes back to 0
        // once the keyboard hides.
        View keyboard = getRootView().findViewById(R.id.custom_keyboard);
        setTranslationY(keyboard != null && keyboard.isShown() ? -keyboard.getHeight() : 0);
    };

    public EasysquareFloatingActionButton(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        int margin = getResources().getDimensionPixelSize(R.dimen.margin_all_default);
        // These are FrameLayout parameters, so the view sits at the bottom end with the default
        // margin inside a FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.setMargins(margin, margin, margin, margin);
        setLayoutParams(params);
        itemsView = new LinearLayout(context);
        itemsView.setOrientation(VERTICAL);
        itemsView.setGravity(Gravity.END);
        itemsView.setVisibility(GONE);
        // Added before the main button, so the action list opens above it.
        addView(itemsView);
        mainButton = roundButton(56);
        mainButton.setOnClickListener(v -> {
            // With exactly one item the button runs it directly. With none or several it only
            // shows or hides the list, which stays empty when there are no items.
            if (items.size() == 1) {
                click(items.get(0));
            } else {
                itemsView.setVisibility(itemsView.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        addView(mainButton);
    }

    public void setQuickMenuItems(List<QuickMenuItem> quickMenuItems) {
        // Replaces all state from earlier calls: old rows are removed and the list is closed.
        items.clear();
        items.addAll(quickMenuItems);
        itemsView.removeAllViews();
        itemsView.setVisibility(GONE);
        mainButton.setIcon(items.size() == 1 ? items.get(0).getQuickMenuItemIcon() : "add");
        mainButton.setContentDescription(items.size() == 1 ? items.get(0).getQuickMenuItemTitle() : null);
        // With zero or one item no rows are built; a single item is reached through the main
        // button alone.
        if (items.size() < 2) {
            return;
        }
        int margin = getResources().getDimensionPixelSize(R.dimen.margin_small);
        for (QuickMenuItem item : items) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, 0, margin, margin);
            TextView title = new TextView(getContext());
            title.setText(item.getQuickMenuItemTitle());
            title.setPadding(margin, margin / 2, margin, margin / 2);
            title.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_surface));
            row.addView(title);
            IconTextView button = roundButton(40);
            button.setIcon(item.getQuickMenuItemIcon());
            row.addView(button);
            // Both the row and its round button get the listener, so a tap on the title or on the
            // icon runs the item.
            row.setOnClickListener(v -> click(item));
            button.setOnClickListener(v -> click(item));
            itemsView.addView(row);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the tree observer keeps no reference
        // to a detached button.
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        super.onDetachedFromWindow();
    }

    public void setFloatingActionButtonClickedListener(FloatingActionButtonListener listener) {
        this.listener = listener;
    }

    private void click(QuickMenuItem item) {
        // The list closes before the listener runs, so it is already hidden whatever the listener
        // then does.
        itemsView.setVisibility(GONE);
        if (listener != null) {
            listener.onActionButtonClick(item.getItemID());
        }
    }

    private IconTextView roundButton(int sizeDp) {
        IconTextView button = new IconTextView(getContext());
        // The size is given in dp and turned into pixels: 56 dp at density 2.0 is 112 px. Text
        // size scales with it: 56 / 2.5 = 22.4 sp.
        int size = (int) (sizeDp * getResources().getDisplayMetrics().density);
        button.setLayoutParams(new LayoutParams(size, size));
        button.setGravity(Gravity.CENTER);
        button.setTextSize(sizeDp / 2.5f);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.color_on_secondary));
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ContextCompat.getColor(getContext(), R.color.color_secondary));
        button.setBackground(circle);
        button.setElevation(6 * getResources().getDisplayMetrics().density);
        return button;
    }
}
