package com.velrodex.sms.common;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the query parameters of a URL.
 */
public class UrlParams {

    /**
     * The URL's query parameters, decoded, in their order; for a name given twice the first value.
     * A URL without a query gives an empty map.
     */
    public static Map<String, String> parse(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
