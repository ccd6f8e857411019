package com.qq.reader.component.offlinewebview.web.core;

import android.net.Uri;
import android.text.TextUtils;

import com.qq.reader.component.offlinewebview.log.Jslog.JsBridgeLogProxy;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

/**
 * Page script calls a registered handler by loading a URL (a link, location.href or a frame):
 * jsbridge://&lt;handler name&gt;/&lt;method&gt;?p=&lt;JSON array of string arguments&gt;&amp;callback=&lt;function&gt;.
 * The web view client hands each URL to {@link #handleUrl}; the handler's public method with that
 * name and argument count runs, and its return value goes back to the page as
 * javascript:&lt;function&gt;(&lt;value as a JS string&gt;), unless the handler answers itself.
 */
public class JsBridge {
    public static final String SCHEME = "jsbridge";

    private final HashMap<String, JsHandler> handlers = new HashMap<>();

    public void registerHandler(JsHandler handler, String name) {
        handlers.put(name.toLowerCase(Locale.ROOT), handler);
    }

    /**
     * @return true when the URL is a bridge call (it is then not loaded), false for any other URL
     */
    public boolean handleUrl(IWebView webView, String url) throws Exception {
        Uri uri = Uri.parse(url);
        if (!SCHEME.equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
            return false;
        }
        JsBridgeLogProxy.getInstance().log("JsBridge-->" + url);
        JsHandler handler = handlers.get(uri.getHost().toLowerCase(Locale.ROOT));
        String methodName = uri.getPath() == null ? "" : uri.getPath().replace("/", "");
        String p = uri.getQueryParameter("p");
        JSONArray params = new JSONArray(TextUtils.isEmpty(p) ? "[]" : p);
        Method method = null;
        if (handler != null) {
            for (Method m : handler.getClass().getMethods()) {
                if (m.getName().equals(methodName) && m.getParameterTypes().length == params.length()) {
                    method = m;
                }
            }
        }
        if (method == null) {
            JsBridgeLogProxy.getInstance().log("JsBridge no handler for " + uri.getHost() + "." + methodName);
            return true;
        }
        Object[] args = new Object[params.length()];
        for (int i = 0; i < args.length; i++) {
            args[i] = params.isNull(i) ? null : params.getString(i);
        }
        Object result = method.invoke(handler, args);
        String callback = uri.getQueryParameter("callback");
        if (!TextUtils.isEmpty(callback) && !handler.customCallback()) {
            webView.loadUrl("javascript:" + callback + "(" + (result == null ? "" : JSONObject.quote(String.valueOf(result))) + ")");
        }
        return true;
    }

    /**
     * Drops every handler; the page's later calls reach none. The event names why (null: the page
     * is gone).
     */
    public void release(String event) {
        JsBridgeLogProxy.getInstance().log("JsBridge release " + event);
        handlers.clear();
    }

    /**
     * Base of the objects a page calls: each public method taking only strings can be called.
     */
    public static class JsHandler {
        /**
         * @return true when the handler answers the page itself, so the bridge sends no callback
         */
        public boolean customCallback() {
            return false;
        }
    }
}
