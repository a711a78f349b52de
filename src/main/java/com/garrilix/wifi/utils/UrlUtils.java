package com.garrilix.wifi.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * In-app links of the feature list: a URL with its own scheme (not http/https) names a page,
 * e.g. "wifi://appUpgrade".
 */
public class UrlUtils {

    public static boolean isSchemeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }

    /** The page key: the host, or the last path segment when there is no host. */
    public static String getPageKey(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return TextUtils.isEmpty(host) ? uri.getLastPathSegment() : host;
    }
}
