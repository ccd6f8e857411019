package com.qq.reader.common.utils;

import android.net.Uri;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class YWUrlUtil {

    /** The decoded query parameters of a url ("a?x=1&y=2" gives x=1, y=2); empty when it has none. */
    public static Map<String, String> getUrlParams(String url) {
        int hash = url == null ? -1 : url.indexOf('#');
        String base = hash < 0 ? url : url.substring(0, hash);
        int index = base == null ? -1 : base.indexOf('?');
        return index < 0 ? new HashMap<String, String>() : parseQueryParams(base.substring(index + 1));
    }

    /** Decoded key/value pairs of a query string such as "x=1&y=2" (a key without "=" maps to ""). */
    public static Map<String, String> parseQueryParams(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                params.put(key, value);
            }
        }
        return params;
    }

    public static UrlBuilder parse(String url) {
        return new UrlBuilder(url);
    }

    /** Appends query parameters to a url. */
    public static class UrlBuilder {
        private final Uri.Builder builder;

        UrlBuilder(String url) {
            builder = Uri.parse(url).buildUpon();
        }

        public UrlBuilder appendParam(String key, String value) {
            builder.appendQueryParameter(key, value);
            return this;
        }

        @Override
        public String toString() {
            return builder.build().toString();
        }
    }
}
