/*
 * Renders a form button: a MaterialButton holding a title and optional left and right icons inside
 * a constraint layout whose horizontal bias sets the alignment. The presenter, built once from the
 * ButtonField passed to setModelData, calls the style methods. Each style method uses
 * setButtonTextColor, which colors the title and icons from the model's style and the button's
 * enabled state. Colors arrive as strings parsed by Color.parseColor. A bad string throws
 * IllegalArgumentException, which each caller catches and either logs or replaces with the default
 * color.
 */
package com.zenrivo.easysquare.controller.buttonfieldcontroller;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.forms.Alignment;
import com.zenrivo.easysquare.data.forms.ButtonField;
import com.zenrivo.easysquare.util.extension.ConstraintLayoutKt;
import com.zenrivo.easysquare.util.widget.EsqTextView;
import com.zenrivo.easysquare.util.widget.IconTextView;

import timber.log.Timber;

public class ButtonFieldViewGroup extends EsqFieldViewGroup<ButtonFieldView, ButtonFieldPresenter> implements ButtonFieldView {

    private MaterialButton fieldBtn;
    private IconTextView leftIcon;
    private IconTextView rightIcon;
    private EsqTextView titleTv;
    private ConstraintLayout alignmentLl;
    private ButtonField modelData;
    private ButtonFieldPresenter presenter;

    public ButtonFieldViewGroup(Context context) {
        super(context);
    }

    public ButtonFieldViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonFieldViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setModelData(BaseElement modelData) {
        this.modelData = (ButtonField) modelData;
    }

    @Override
    public ButtonFieldPresenter createPresenter() {
        if (this.presenter == null) {
            this.presenter = new ButtonFieldPresenter(this.modelData, getSessionId());
        }
        return this.presenter;
    }

    @Override
    public void initView() {
        super.initView();
        fieldBtn = findViewById(R.id.field_btn);
        leftIcon = findViewById(R.id.icon_left_itv);
        rightIcon = findViewById(R.id.icon_right_itv);
        titleTv = findViewById(R.id.title_etv);
        alignmentLl = findViewById(R.id.alignment_ll);

        // createPresenter must have run before initView, because the lock is cleared on the
        // presenter here. Binding the views again therefore also unlocks a button that an oppc url
        // had locked.
        if (fieldBtn != null) {
            presenter.clearButtonLock();
            fieldBtn.setOnClickListener(view -> {
                // Focus is dropped before the presenter handles the click, and buttonClicked drops
                // it again afterwards.
                removeFocusFromAllViews();
                presenter.buttonClicked();
            });
        }
    }

    @Override
    public void updateErrorState(boolean showError) {
    }

    @Override
    public void initAlignment(Alignment textAlignment) {
        // A bias of 0 pins the content to the left and 1 to the right; any other alignment uses
        // 0.5, which centers it.
        switch (textAlignment) {

            case left:
                ConstraintLayoutKt.setHorizontalBias(alignmentLl, R.id.icon_left_itv, 0f);
                break;
            case right:
                ConstraintLayoutKt.setHorizontalBias(alignmentLl, R.id.icon_left_itv, 1f);
                break;
            default:
                ConstraintLayoutKt.setHorizontalBias(alignmentLl, R.id.icon_left_itv, 0.5f);
                break;
        }
    }

    @Override
    public void initTitle(String title) {
        titleTv.setText(title);
        // Removes any background the title view has, so only its text is drawn over the button.
        titleTv.setBackground(null);
    }

    @Override
    public void showLeftIcon(String icon) {
        leftIcon.setIcon(icon);
        leftIcon.setVisibility(VISIBLE);
    }

    @Override
    public void showRightIcon(String icon) {
        rightIcon.setIcon(icon);
        rightIcon.setVisibility(VISIBLE);
    }

    @Override
    public void setSmallAndLightButtonStyle(String buttonColor) {
        if (!buttonColor.isEmpty()) {
            try {
                // Nothing is recolored while the button is disabled.
                if (fieldBtn.isEnabled()) {
                    //don't color the background, only text and icons
                    setButtonTextColor(buttonColor);
                }
            } catch (IllegalArgumentException e) {
                Timber.e("The given button color:" + buttonColor + ", from the xml isn't in a supported format!");
            }
        }
    }

    @Override
    public void setBorderButtonStyle(String buttonColor) {
        if (!buttonColor.isEmpty()) {
            //don't color the background, only change border & text
            if (fieldBtn.isEnabled()) {
                try {
                    int strokeColor = Color.parseColor(buttonColor);
                    // The current stroke width is read and written back unchanged, so only the
                    // stroke color changes.
                    int width = fieldBtn.getStrokeWidth();
                    fieldBtn.setStrokeColor(ColorStateList.valueOf(strokeColor));
                    fieldBtn.setStrokeWidth(width);
                    setButtonTextColor(buttonColor);
                } catch (IllegalArgumentException e) {
                    Timber.e("The given button color:" + buttonColor + ", from the xml isn't in a supported format!");
                }
            }
        }
    }

    @Override
    public void setDarkButtonStyle(String buttonColor) {
        try {
            // Enabled buttons are fully opaque and clickable. Disabled ones stay activated but
            // cannot be clicked.
            if (fieldBtn.isEnabled()) {
                fieldBtn.setActivated(true);
                fieldBtn.setClickable(true);
                fieldBtn.setAlpha(1f);
            } else {
                fieldBtn.setActivated(true);
                fieldBtn.setClickable(false);
                //fade the disabled button
                fieldBtn.setAlpha(0.65f);
            }

            // An empty color falls back to the active button color resource. A bad color throws
            // here and skips the text coloring below.
            if (buttonColor.isEmpty()) {
                fieldBtn.setBackgroundColor(getResources().getColor(R.color.colorFormElementButtonActive));
            } else {
                fieldBtn.setBackgroundColor(Color.parseColor(buttonColor));
            }

            //color the text (icons as well)
            setButtonTextColor(null);
        } catch (IllegalArgumentException e) {
            Timber.e("The given button color:" + buttonColor + ", from the xml isn't in a supported format!");
        }

    }

    /**
     * A null color means color_primary. Otherwise the string is parsed first, so a bad one throws
     * before any view changes, even when the button is disabled and the color would go unused.
     */
    private void setButtonTextColor(String buttonColor) {
        int colorRGB;
        if (buttonColor == null) {
            //in case of default, use the button theme primary colour as default
            colorRGB = getResources().getColor(R.color.color_primary);
        } else {
            colorRGB = Color.parseColor(buttonColor);
        }
        if (fieldBtn.isEnabled()) {
            titleTv.setAlpha(1.0f);
            leftIcon.setAlpha(1.0f);
            rightIcon.setAlpha(1.0f);
            // Small, light and border buttons take the given color for title and icons. Every
            // other style uses color_on_primary and ignores the given color.
            switch (modelData.getStyle()) {
                case small:
                case light:
                case border:
                    titleTv.setTextColor(colorRGB);
                    leftIcon.setTextColor(colorRGB);
                    rightIcon.setTextColor(colorRGB);
                    break;
                default:
                    titleTv.setTextColor(getResources().getColor(R.color.color_on_primary));
                    leftIcon.setTextColor(getResources().getColor(R.color.color_on_primary));
                    rightIcon.setTextColor(getResources().getColor(R.color.color_on_primary));
                    break;
            }
        } else {
            //disabled, so lower alpha and default textColor
            titleTv.setAlpha(0.38f);
            leftIcon.setAlpha(0.38f);
            rightIcon.setAlpha(0.38f);
            // Dark buttons keep color_on_primary, while every other style switches to
            // color_on_surface.
            if (modelData.getStyle().equals(ButtonField.ButtonStyle.dark)) {
                titleTv.setTextColor(getResources().getColor(R.color.color_on_primary));
                leftIcon.setTextColor(getResources().getColor(R.color.color_on_primary));
                rightIcon.setTextColor(getResources().getColor(R.color.color_on_primary));
            } else {
                titleTv.setTextColor(getResources().getColor(R.color.color_on_surface));
                leftIcon.setTextColor(getResources().getColor(R.color.color_on_surface));
                rightIcon.setTextColor(getResources().getColor(R.color.color_on_surface));
            }
        }
    }

    /**
     * Left empty, because clicks reach the presenter through the listener set in initView.
     */
    @Override
    public void onTouchExecuteMainTask() {

    }

    @Override
    public void updateEditableState(boolean editable) {
        super.updateEditableState(editable);
        // The button is enabled or disabled before recoloring, because setButtonTextColor picks
        // its colors from isEnabled.
        if (fieldBtn != null) {
            // The field color is passed below so a light, small or border style keeps its color;
            // an empty or unparseable color falls back to the defaults.
            fieldBtn.setEnabled(editable);

            //update text color depending on enabled state
            String buttonColor = getButtonColor();
            try {
                setButtonTextColor(buttonColor == null || buttonColor.isEmpty() ? null : buttonColor);
            } catch (IllegalArgumentException e) {
                setButtonTextColor(null);
            }
        }

    }

    /**
     * Returns the model's color string as is; callers treat an empty string as no color.
     */
    public String getButtonColor() {
        return modelData.getColor();
    }

}
