/*
 * Lifecycle helpers for the SDK WebView: pausing or resuming it also tells the page, 200 ms later,
 * whether it is hidden, by running a dispatchJSEvent script. Destroying it detaches it from its
 * parent before stopping and releasing it. Every method ignores a null WebView, and pause, resume
 * and destroy print exceptions instead of throwing them.
 */
package com.ixlefen.dreamer.web.utils;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.qq.reader.component.logger.Logger;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class X5Util {

    public static void postVisibilityChange(final WebView webView, final boolean shown) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // hashCode() here is the Runnable's own, so it matches the hash logged when the
                // task is posted.
                Logger.i("x5Utils", "execute runnable ----shown:" + shown + " hash:" + hashCode());
                if (null != webView) {
                    JSONObject pageParam = new JSONObject();
                    try {
                        pageParam.put("hidden", !shown);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // For shown=false the script becomes
                    // javascript:dispatchJSEvent('browserVisibilityChange', {"hidden":true}).
                    String x5UrljavaScriptStr = "javascript:dispatchJSEvent('browserVisibilityChange', " + pageParam.toString() + ")";
                    webView.loadUrl(x5UrljavaScriptStr);
                }
            }
        };

        if (null != webView) {
            // The script runs 200 ms later through the view's message queue, not immediately.
            webView.postDelayed(task, 200);
            Logger.i("x5Utils", "post runnable ---shown:" + shown + " hash:" + task.hashCode());
        }
    }

    public static void destroyWebView(WebView webView) {
        if (null != webView) {
            try {
                ViewParent parent = webView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup parentGroup = (ViewGroup) parent;
                    // The view is removed from its parent first, so it is no longer attached when
                    // stopLoading and destroy run.
                    parentGroup.removeView(webView);
                }
                webView.stopLoading();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void pauseWebView(final WebView x5WebView) {
        if (null != x5WebView) {
            try {
                x5WebView.onPause();
                postVisibilityChange(x5WebView, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void resumeWebView(final WebView x5WebView) {
        if (null != x5WebView) {
            try {
                x5WebView.onResume();
                postVisibilityChange(x5WebView, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
