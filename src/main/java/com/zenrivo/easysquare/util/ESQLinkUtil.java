package com.zenrivo.easysquare.util;

import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.usecases.navigation.DeepLinkURIParser;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;

import java.util.Locale;

/**
 * Reads the links the app gets (server answers, push data, app links, service data). A link's kind
 * is its host for the app's own schemes (oppc://openform?id=..) and its last path segment for web
 * addresses (&lt;server&gt;/deepjump?q=login); everything else is a plain web link.
 */
public class ESQLinkUtil {

    public enum LinkNavigationType {
        unknown, deeplink, openform, deepjump, deepquery
    }

    /**
     * What a link the app was started with asks for: the "q" of a deepjump link, or deeplink for
     * links to content.
     */
    public enum LinkEntryType {
        unknown, login, registration, debugmode, changebaseurl, verifi, useractivate, deeplink
    }

    /**
     * The link as a Uri; a link without a scheme is taken relative to the current server.
     */
    public static Uri getUri(String link, String xuClass) {
        String trimmed = link.trim();
        Uri uri = Uri.parse(trimmed);
        if (uri.getScheme() == null) {
            uri = Uri.parse(APIConstants.currentEasysquareServerUrl() + (trimmed.startsWith("/") ? "" : "/") + trimmed);
        }
        return uri;
    }

    public static LinkNavigationType getLinkNavigationType(Uri uri) {
        if (uri == null || uri.getScheme() == null) {
            return LinkNavigationType.unknown;
        }
        String scheme = uri.getScheme().toLowerCase(Locale.US);
        String name = scheme.equals("http") || scheme.equals("https") ? uri.getLastPathSegment() : uri.getHost();
        for (LinkNavigationType type : LinkNavigationType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return LinkNavigationType.unknown;
    }

    public static LinkEntryType getAppEntryType(Uri uri) {
        LinkNavigationType navigationType = getLinkNavigationType(uri);
        if (navigationType == LinkNavigationType.deeplink || navigationType == LinkNavigationType.openform) {
            return LinkEntryType.deeplink;
        }
        if (navigationType == LinkNavigationType.deepjump && uri.isHierarchical()) {
            String q = uri.getQueryParameter("q");
            for (LinkEntryType type : LinkEntryType.values()) {
                if (type.name().equalsIgnoreCase(q)) {
                    return type;
                }
            }
        }
        return LinkEntryType.unknown;
    }

    public static boolean checkIsUrlValid(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * The screen a link leads to: app flows go to onboarding, deep queries to the deep query
     * handler (with the service class), content links to the box or tile screen, PDF files to the
     * PDF screen and other web addresses to the in-app browser. Null for anything else.
     */
    public static Intent getNavigationIntent(String url, String xuClass) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        Uri uri = getUri(url, xuClass);
        switch (getLinkNavigationType(uri)) {
            case deepjump:
                return IntentUtils.getOnBoardingActivityIntent(uri);
            case deepquery:
                return IntentUtils.getDeepQueryHandlerIntent(uri, xuClass);
            case deeplink:
            case openform:
                String serviceId = uri.getQueryParameter(DeepLinkURIParser.SERVICE_ID);
                String boxId = uri.getQueryParameter(DeepLinkURIParser.BOX_ID);
                if (serviceId != null && boxId != null) {
                    return IntentUtils.getFormActivityIntent(serviceId, boxId, false, true, uri);
                }
                return IntentUtils.getTileActivityIntent(uri);
            default:
                if (!checkIsUrlValid(uri.toString())) {
                    return null;
                }
                String path = uri.getPath();
                if (path != null && path.toLowerCase(Locale.US).endsWith(".pdf")) {
                    return IntentUtils.getPDFActivityIntent(uri, false, false);
                }
                return IntentUtils.getInAppBrowserIntent(uri);
        }
    }
}
