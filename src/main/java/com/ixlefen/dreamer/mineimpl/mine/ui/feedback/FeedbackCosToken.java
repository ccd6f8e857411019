/*
 * Wraps one upload URL returned by the server, keeping the full text and deriving its
 * scheme-plus-host prefix, which the upload task uses for the Host header.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.feedback;

import android.net.Uri;

public class FeedbackCosToken {

    private String baseUrl;
    private String fullUrl;

    public FeedbackCosToken(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        String host = uri.getHost(); // 获取 host 部分
        this.baseUrl = uri.getScheme() + "://" + host;
        this.fullUrl = fullUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }
}
