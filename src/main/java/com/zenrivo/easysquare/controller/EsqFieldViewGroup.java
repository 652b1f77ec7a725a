/*
 * Base view for form fields that finds the shared title, lock/field icon and tooltip views and
 * applies the state a BaseFieldPresenter pushes into them. initView has to run after the layout is
 * inflated so findViewById finds these views, and each update method copes with any of them being
 * absent. isEnabled, set by updateEditableState, decides both how the required state colours the
 * title and whether a tap runs the field's main task or plays the locked shake. The presenter is
 * made on the first attachment and kept across later detach and attach cycles.
 */
package com.zenrivo.easysquare.controller;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.databinding.IncludeTooltipButtonBinding;
import com.zenrivo.easysquare.databinding.TooltipTextBinding;
import com.zenrivo.easysquare.editsession.UrlHandler;
import com.zenrivo.easysquare.util.Utils;
import com.zenrivo.easysquare.util.widget.EsqTextView;
import com.zenrivo.easysquare.util.widget.IconTextView;

/**
 * Base of all form field views. The field's layout has this view group (its subclass) as root and
 * may hold the common views {@code title_text}, {@code lock_icon} (which also carries the field
 * icon), {@code tooltip_container} and {@code divider}.
 * <p>
 * MVP as in Mosby's view groups: when the view is attached to a window the presenter is created
 * once ({@link #createPresenter()}, so model and session id must be set before) and attached; it is
 * detached when the view leaves the window.
 */
public abstract class EsqFieldViewGroup<V extends BaseFieldView, P extends BaseFieldPresenter<V>> extends FrameLayout
        implements BaseFieldView {

    /**
     * The context given at construction, kept for subclasses.
     */
    protected Context context;
    /**
     * Null until the first onAttachedToWindow, so nothing that runs earlier may use it.
     */
    protected P presenter;
    protected EsqTextView titleTextView;
    /**
     * Null until initFieldIcon runs, then the same view as lockIcon. When it is set,
     * updateEditableState swaps its icon instead of toggling the lock's visibility.
     */
    protected IconTextView fieldIcon;
    /**
     * The editable state last pushed by the presenter.
     */
    protected boolean isEnabled = true;

    private IconTextView lockIcon;
    private IconTextView tooltipButton;
    private String fieldIconName;
    /**
     * Starts empty so the tooltip popup always has a string, even if updateTooltipView was never
     * called.
     */
    private String tooltip = "";
    private String sessionId;

    public EsqFieldViewGroup(Context context) {
        super(context);
        this.context = context;
    }

    public EsqFieldViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public EsqFieldViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public abstract P createPresenter();

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created only once, so a view that is detached and reattached keeps its presenter.
        if (presenter == null) {
            presenter = createPresenter();
        }
        // The unchecked cast relies on the subclass implementing V.
        presenter.attachView((V) this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void initView() {
        titleTextView = findViewById(R.id.title_text);
        lockIcon = findViewById(R.id.lock_icon);
        View tooltipContainer = findViewById(R.id.tooltip_container);
        if (tooltipContainer != null) {
            // The tooltip button is the root of the tooltip layout included in the container.
            tooltipButton = IncludeTooltipButtonBinding.bind(tooltipContainer).getRoot();
            tooltipButton.setOnClickListener(v -> showTooltip());
        }
        // A tap on the row runs the field's main task, or shows that the field is locked.
        setOnClickListener(v -> {
            // Clearing focus and hiding the keyboard first ends text entry in another field before
            // this row acts.
            removeFocusFromAllViews();
            if (isEnabled) {
                onTouchExecuteMainTask();
            } else {
                showLockedAnimation();
            }
        });
    }

    /**
     * The field icon takes the place of the lock icon; a locked field shows the lock there instead.
     */
    @Override
    public void initFieldIcon(final String fieldIconName, final View.OnClickListener clickListener) {
        // From here on both fields refer to one view. If this runs before initView, lockIcon is
        // still null and nothing is shown.
        fieldIcon = lockIcon;
        this.fieldIconName = fieldIconName;
        if (fieldIcon != null) {
            fieldIcon.setIcon(fieldIconName);
            fieldIcon.setVisibility(VISIBLE);
            fieldIcon.setOnClickListener(clickListener);
        }
    }

    @Override
    public void initTitleURLView(final String url) {
        // The url must be non-null. An empty url adds no underline and no link, and a later empty
        // url does not remove a link already set.
        if (titleTextView != null && !url.isEmpty()) {
            titleTextView.setPaintFlags(titleTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // presenter is read when the title is clicked, so the view must be attached by then.
            titleTextView.setOnClickListener(v -> new UrlHandler(presenter.editSession.actionExecutor(), getContext())
                    .handleUrl(url, false, R.string.form_errorbutton1));
        }
    }

    @Override
    public void updateTitleView(final String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Does nothing in the base view.
     */
    @Override
    public void updatePlaceholderView(final String placeHolder) {
    }

    @Override
    public void updateTooltipView(final String tooltip) {
        // The tooltip must be non-null; an empty one hides the button.
        this.tooltip = tooltip;
        if (tooltipButton != null) {
            tooltipButton.setVisibility(tooltip.isEmpty() ? GONE : VISIBLE);
        }
    }

    private void showTooltip() {
        TooltipTextBinding binding = TooltipTextBinding.inflate(LayoutInflater.from(getContext()));
        binding.tooltipText.setText(tooltip);
        // The popup is focusable, closes on an outside touch and is anchored below the tooltip
        // button.
        PopupWindow popup = new PopupWindow(binding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(tooltipButton);
    }

    @Override
    public void updateEditableState(final boolean isEditable) {
        // Recorded first so a following updateRequiredState and the row's click listener see the
        // new state.
        isEnabled = isEditable;
        if (titleTextView != null) {
            titleTextView.setEditable(isEditable);
            titleTextView.setBackgroundColor(color(isEditable ? R.color.colorFormElementTitleBarBackground
                    : R.color.colorFormElementLockedFontTitleBackground));
        }
        if (fieldIcon != null) {
            fieldIcon.setEditable(isEditable);
            // A locked field shows the closed lock in the field icon's place, and an editable one
            // gets its own icon back. Without a field icon, the lock icon is only shown or hidden.
            fieldIcon.setIcon(isEditable ? fieldIconName : IconTextView.Defaults.LOCK_CLOSED);
        } else if (lockIcon != null) {
            lockIcon.setVisibility(isEditable ? GONE : VISIBLE);
        }
    }

    @Override
    public void updateVisibilityState(final boolean isVisible) {
        setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void updateRequiredState(final boolean isRequired) {
        if (titleTextView != null) {
            titleTextView.setRequired(isRequired);
            titleTextView.setTextColor(color(isRequired ? R.color.colorFormElementRequiredTextTitle
                    : R.color.colorFormElementTitleBarText));
            // Only an editable title gets the required background; a locked title keeps the colour
            // set by updateEditableState.
            if (isEnabled && isRequired) {
                titleTextView.setBackgroundColor(color(R.color.colorFormElementRequiredBackground));
            }
        }
        if (fieldIcon != null) {
            fieldIcon.setRequired(isRequired);
        }
    }

    @Override
    public void showInValidIcon(final boolean showInValidIcon) {
        // Passing false does not undo the invalid colour; the next updateRequiredState sets the
        // text colour again.
        if (showInValidIcon && titleTextView != null) {
            titleTextView.setTextColor(color(R.color.colorFormElementInvalid));
        }
    }

    @Override
    public void removeFocusFromAllViews() {
        // Searches from the window's root, so focus in any other view of the window is cleared
        // too.
        View focused = getRootView().findFocus();
        if (focused != null) {
            focused.clearFocus();
            Utils.hideKeyboard(getContext(), focused);
        }
    }

    public void showLockedAnimation() {
        // Shakes the lock icon when it is visible, otherwise the whole row, through offsets 0, 12,
        // −12, 8, −8 and 0 pixels over 400 ms.
        View target = lockIcon != null && lockIcon.getVisibility() == VISIBLE ? lockIcon : this;
        ObjectAnimator.ofFloat(target, View.TRANSLATION_X, 0f, 12f, -12f, 8f, -8f, 0f).setDuration(400).start();
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }
}
