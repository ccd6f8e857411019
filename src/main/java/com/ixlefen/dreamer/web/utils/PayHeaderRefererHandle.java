/*
 * Remembers the last URL loaded outside the payment host and sends it as the Referer header when a
 * payment page is opened. handleUrl is meant to run for each navigation: ordinary URLs are stored
 * and left to the WebView, while a URL containing the payment host is loaded by hand with the
 * stored Referer. initReferer seeds the stored value from a starting URL, but skips it when it
 * already points at a host in allowedHosts.
 */
package com.ixlefen.dreamer.web.utils;

import android.text.TextUtils;

import com.qq.reader.component.logger.Logger;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 上次访问的地址作为支付页面的 Referer
 */
public class PayHeaderRefererHandle {
    /**
     * 必须单独处理的 host
     */
    private List<String> allowedHosts = new ArrayList<>();

    /**
     * 临时 参照页 的 url
     */
    private String referer;

    public PayHeaderRefererHandle() {
        allowedHosts.add("wx.tenpay.com");
    }

    /**
     * 处理转跳 将上次的页面作为referer
     *
     * @return true 表示已经手动处理了跳转
     */
    public boolean handleUrl(String url, WebView view) {
        if (!url.toLowerCase().contains("wx.tenpay.com")) {
            this.referer = url;
            Logger.i("HEADERREFERER", "handle no = " + referer);
            return false;
        }

        Map<String, String> extraHeaders = new HashMap<>();
        // With no earlier page recorded, the payment URL is loaded with no Referer header at all.
        if (this.referer != null) {
            extraHeaders.put("Referer", this.referer);
        }
        Logger.i("HEADERREFERER", "handle yes = " + referer);
        view.loadUrl(url, extraHeaders);
        return true;
    }

    public void initReferer(String url) {
        boolean unInit = true;
        if (!TextUtils.isEmpty(url)) {
            for (String host : allowedHosts) {
                if (url.toLowerCase().contains(host)) {
                    unInit = false;
                    break;
                }
            }
        }

        // An empty or null URL leaves unInit true, so the stored referer is reset to that value.
        if (unInit) {
            this.referer = url;
        }
        Logger.i("HEADERREFERER", "init = " + referer);
    }
}
