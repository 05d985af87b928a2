/*
 * Reads query parameters by scanning the URI's text.
 */
package com.lorlenix.wygamesdk.utils;

import android.net.Uri;

public class UriUtil {

    // Raw (still encoded) value of a query parameter, "" when absent; works on opaque links such as "app:open?x=1".
    public static String getQueryParameter(Uri uri, String key) {
        String text = uri.toString();
        int start = text.indexOf('?');
        if (start < 0) {
            return "";
        }
        int end = text.indexOf('#', start);
        // The query is the text after the first ? up to any #; for app:open?x=1&y&z=a%20b#top it
        // is x=1&y&z=a%20b.
        String query = end < 0 ? text.substring(start + 1) : text.substring(start + 1, end);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            // The first pair with the name wins; key z gives a%20b, and key y gives "".
            if (name.equals(key)) {
                return eq < 0 ? "" : pair.substring(eq + 1);
            }
        }
        return "";
    }

    public static String getParam(Uri uri, String key) {
        return getQueryParameter(uri, key);
    }
}
