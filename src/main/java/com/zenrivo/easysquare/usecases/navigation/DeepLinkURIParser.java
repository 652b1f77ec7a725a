/*
 * Builds content links from the build's configured scheme, the given type as authority, and the
 * four ids as query parameters in a fixed order, leaving out nulls.
 */
package com.zenrivo.easysquare.usecases.navigation;

import android.net.Uri;

import com.zenrivo.easysquare.BuildConfig;

/**
 * Builds the app's own links to content: oppc://&lt;type&gt;?s_id=..&amp;b_id=..&amp;sh_id=..&amp;f_id=..
 * (type e.g. "deeplink"); parameters that are null are left out.
 */
public class DeepLinkURIParser {

    public static final String SERVICE_ID = "s_id";
    public static final String BOX_ID = "b_id";
    public static final String SHEET_ID = "sh_id";
    public static final String FORM_ID = "f_id";

    public static Uri createURI(String serviceId, String boxId, String sheetId, String formId, String type) {
        Uri.Builder builder = new Uri.Builder().scheme(BuildConfig.oppc_scheme).authority(type);
        appendIfSet(builder, SERVICE_ID, serviceId);
        appendIfSet(builder, BOX_ID, boxId);
        appendIfSet(builder, SHEET_ID, sheetId);
        appendIfSet(builder, FORM_ID, formId);
        return builder.build();
    }

    /**
     * Only null is skipped; an empty string still adds the parameter. For example, ids "7", null,
     * "3", null give ?s_id=7&sh_id=3.
     */
    private static void appendIfSet(Uri.Builder builder, String name, String value) {
        if (value != null) {
            builder.appendQueryParameter(name, value);
        }
    }
}
