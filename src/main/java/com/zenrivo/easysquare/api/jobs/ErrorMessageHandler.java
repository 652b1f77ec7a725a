/*
 * Looks up two fixed string resources through the given Context on each call, so the texts follow
 * that context's current configuration and locale.
 */
package com.zenrivo.easysquare.api.jobs;

import android.content.Context;

import com.zenrivo.easysquare.R;

/**
 * The user-facing texts for failures that jobs report to their callbacks.
 */
public class ErrorMessageHandler {

    private final Context context;

    public ErrorMessageHandler(Context context) {
        this.context = context;
    }

    public String getCommonErrorMessageForNetworkErrors() {
        return context.getString(R.string.onboarding_connection_error);
    }

    public String getCommonErrorMessageForParsingFailed() {
        return context.getString(R.string.form_errorform);
    }
}
