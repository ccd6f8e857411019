/*
 * Appends query parameters to a URL string, choosing between ? and & from what the URL already
 * holds.
 */
package com.qq.reader.abtest_sdk.network;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class RequestUtil {

    public static String appendParams(@NonNull String url, @Nullable Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        boolean queryStarted = url.contains("?");
        // An & goes before the first pair only when the query already has content: "a?x=1" plus
        // {y=2} gives "a?x=1&y=2", "a?" gives "a?y=2", and "a" plus {y=2,z=3} gives "a?y=2&z=3".
        boolean useSeparator = queryStarted && !url.endsWith("?");
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (useSeparator) {
                sb.append("&");
            } else {
                if (queryStarted) {
                    useSeparator = true;
                } else {
                    sb.append("?");
                    useSeparator = true;
                    queryStarted = true;
                }
            }
            // Keys and values go in as given, without URL encoding, in the map's iteration order.
            sb.append(param.getKey()).append("=").append(param.getValue());
        }
        Log.d("RequestUtil", "url=" + sb.toString());
        return sb.toString();
    }

}
