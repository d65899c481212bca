package com.valrilio.kuaibao.android.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * Parsing of bridge message urls ({@code jsbridge://handler?query}) and opening of the app's own
 * deep links.
 */
public class BridgeUtil {

    public static final String JS_SCHEME = "jsbridge://";

    /**
     * @return the handler name and the query (null when there is none) of a message url
     */
    public static Pair<String, String> getFunctionFromQueryString(String url) {
        String s = url.substring(url.indexOf("://") + 3);
        int q = s.indexOf('?');
        return q < 0 ? new Pair<String, String>(s, null) : new Pair<String, String>(s.substring(0, q), s.substring(q + 1));
    }

    /**
     * "a=1&amp;b=2" to a map; values are left encoded.
     */
    public static Map<String, String> getParamsFromQueryString(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }

    /**
     * @return everything after "url=" (the url may hold its own query), or null
     */
    public static String getUrlParamsFromQueryString(String query) {
        int i = query == null ? -1 : query.indexOf("url=");
        return i < 0 ? null : query.substring(i + 4);
    }

    public static void startActionView(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }
}
