package com.zenrivo.easysquare.controller;

import android.content.Context;
import android.view.View;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.zenrivo.easysquare.data.BaseElement;

/**
 * Base view interface for form field elements. Contains methods that relate to stuff that is common to all base fields.
 */
public interface BaseFieldView extends MvpView {

    /**
     * Init fieldIcon view with fieldIconName and corresponding click handling.
     *
     * @param fieldIconName {@link String}
     * @param clickListener {@link android.view.View.OnClickListener}
     */
    void initFieldIcon(
            final String fieldIconName,
            final View.OnClickListener clickListener
    );

    /**
     * Init titleUrl view.
     *
     * @param url {@link String}
     */
    void initTitleURLView(final String url);

    /**
     * Initialize UI.
     */
    void initView();

    /**
     * Get context.
     *
     * @return {@link Context}
     */
    Context getContext();

    /**
     * Updates the title label with given title
     *
     * @param title {@link String}
     */
    void updateTitleView(final String title);

    /**
     * Updates placeHolderview with given placeHolder
     *
     * @param placeHolder {@link String}
     */
    void updatePlaceholderView(final String placeHolder);

    /**
     * Updates tooltipbutton view with given tooltip
     *
     * @param tooltip {@link String}
     */
    void updateTooltipView(final String tooltip);

    /**
     * Updates the editable state of the field
     *
     * @param isEditable {@link Boolean}
     */
    void updateEditableState(final boolean isEditable);

    /**
     * Updates the visibility state of the field
     *
     * @param isVisible {@link Boolean}
     */
    void updateVisibilityState(final boolean isVisible);

    /**
     * Updates the required state of the field
     *
     * @param isRequired {@link Boolean}
     */
    void updateRequiredState(final boolean isRequired);

    /**
     * Updates the error state of the field
     *
     * @param hasError {@link Boolean}
     */
    void updateErrorState(final boolean hasError);

    /**
     * Sets modelData
     *
     * @param modelData {@link BaseElement}
     */
    void setModelData(final BaseElement modelData);


    /**
     * Shows invalid icon in view
     * @param showInValidIcon {@link Boolean}
     */
    void showInValidIcon(final boolean showInValidIcon);

    /**
     * @return {@link String} the session id
     */
    String getSessionId();

    /**
     * Removes focus from all views
     */
    void removeFocusFromAllViews();

    /**
     * Executes any on-touch tasks
     */
    void onTouchExecuteMainTask();
}
