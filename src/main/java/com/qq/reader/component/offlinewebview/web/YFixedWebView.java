/*
 * Customizes an X5 WebView for pages that may come from offline packs. Every constructor stores
 * the context and runs init(), which strips three JavaScript interfaces, installs an
 * X5WebViewEventHandler that sends scroll and touch callbacks back into this view, and applies
 * settings. A static offline-domain list gates the cookie helpers: stored cookies are written only
 * for http(s) URLs whose host lies inside both the URL's extracted domain and a listed domain.
 * loadUrl(String) adds an offline flag when OfflinePackManager reports a local copy; reload and
 * loadUrlWithCookies reset cookies before calling it.
 */
package com.qq.reader.component.offlinewebview.web;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.qq.reader.component.offlinewebview.log.Jslog.JsBridgeLogProxy;
import com.qq.reader.component.offlinewebview.log.YLog;
import com.qq.reader.component.offlinewebview.offline.OfflinePackManager;
import com.qq.reader.component.offlinewebview.utils.NetUtils;
import com.qq.reader.component.offlinewebview.web.core.IWebView;
import com.qq.reader.component.offlinewebview.web.utils.WebUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YFixedWebView
        extends WebView
        implements IWebView, X5WebViewEventCallback {

    // 默认数据
    private HashMap<String, String> cookies = new HashMap<>();
    /**
     * Set by onOverScrolled, cleared on ACTION_DOWN, and read on ACTION_MOVE to decide whether the
     * parent may intercept.
     */
    private boolean clampedX = false;
    private boolean clampedY = false;
    private YFixedWebView.OnScrollChangedCallback onScrollChangedCallback;
    /**
     * Read by configureSettings and the pre-Lollipop cookie paths; get() can yield null once the
     * context is collected.
     */
    private WeakReference<Context> contextRef;

    /**
     * Public and static, so setOfflineDomains on any instance replaces the list for all of them;
     * entries may be null, padded or dot-prefixed.
     */
    public static String[] offlineDomains = new String[0];

    public YFixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        contextRef = new WeakReference<>(context);
        init();
    }

    private String appendOfflineParam(final String url) {
        if (url == null || url.length() <= 0) {
            return url;
        }
        if (!url.contains("offline=1")) {
            return url + (url.contains("?") ? "&" : "?") + "offline=1";
        }
        return url;
    }

    /**
     * True only for http(s) URLs whose host passes matchesOfflineHost against the domain extracted
     * from the URL itself.
     */
    private boolean isOfflineUrl(final String url) {
        final String domain = extractDomain(url);
        return NetUtils.isHttpUrl(url)
                && matchesOfflineHost(url, domain);
    }

    /**
     * Before comparing, each entry is trimmed, lowercased and stripped of leading dots, so "
     * .Example.COM" matches host "m.example.com"; null entries and entries that end up empty are
     * skipped.
     */
    private boolean matchesOfflineDomain(final String domain) {
        if (TextUtils.isEmpty(domain) || offlineDomains == null) {
            return false;
        }
        final String lowerDomain = domain.toLowerCase(Locale.ROOT);
        for (final String offlineDomain : offlineDomains) {
            if (offlineDomain == null) {
                continue;
            }
            String normalized = offlineDomain.trim().toLowerCase(Locale.ROOT);
            while (normalized.startsWith(".")) {
                normalized = normalized.substring(1);
            }
            if (!normalized.isEmpty() && isWithinDomain(lowerDomain, normalized)) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesOfflineHost(final String url, final String domain) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(domain)) {
            return false;
        }
        final String host = Uri.parse(url.trim()).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        final String lowerHost = host.toLowerCase(Locale.ROOT);
        return isWithinDomain(lowerHost, domain.toLowerCase(Locale.ROOT))
                && matchesOfflineDomain(lowerHost);
    }

    /**
     * The dot in the suffix test keeps "notexample.com" from counting as inside "example.com",
     * while "a.example.com" and "example.com" itself do count.
     */
    private static boolean isWithinDomain(final String host, final String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Example: key "uid", value "42" and domain "example.com" yield "uid=42; domain=example.com;
     * path=/".
     */
    private String buildCookieString(final String key, final String value, final String domain) {
        return key + "=" + value + "; domain=" + domain + "; path=/";
    }

    private static String extractDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            String topHost = null;
            // A candidate can start only after the scheme or a dot, and [^.]*? cannot span a dot.
            // So "m" fails because ".example" is not a listed suffix, and the next candidate gives
            // "example.com".
            Pattern p = Pattern.compile("(?<=http://|https://|\\.)[^.]*?\\.(com|cn|net|org|biz|info|cc|tv)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = p.matcher(url);
            while (matcher.find()) {
                topHost = matcher.group();
                if (!TextUtils.isEmpty(topHost)) {
                    return topHost;
                }
            }
            return topHost;
        }
    }

    private void init() {
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        setWebViewClientExtension(
                new X5WebViewEventHandler(this)
        );
        configureSettings();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event, View view) {
        return super.super_dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event, View view) {
        return super.super_onInterceptTouchEvent(event);
    }

    /**
     * Clamping is recorded so the next ACTION_MOVE in onTouchEvent can let the parent take over
     * once scrolling is clamped.
     */
    @Override
    public void onOverScrolled(final int scrollX, final int scrollY, final boolean clampedX, final boolean clampedY, View webView) {
        this.clampedX = clampedX;
        this.clampedY = clampedY;
        super.super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY, View webView) {
        super.super_onScrollChanged(x, y, oldX, oldY);
        if (this.onScrollChangedCallback != null) {
            this.onScrollChangedCallback.onScrolled(this, x, y, oldX, oldY);
        }

    }

    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View webView) {
        return super.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * 拦截点击事件传递
     */
    @Override
    public boolean onTouchEvent(MotionEvent event, View webView) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // nudge the scroll position by one pixel and back
            int scrollY = this.getScrollY();
            this.scrollTo(this.getScrollX(), this.getScrollY() + 1);
            this.scrollTo(this.getScrollX(), scrollY);
        }
        // With one pointer, getAction() equals the plain action code, so the cases compare
        // directly; with two or more pointers, the parent is kept from intercepting.
        if (event.getPointerCount() == 1) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    this.clampedX = false;
                    this.clampedY = false;
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: once onOverScrolled reports clampedY true, the argument becomes
                    // false and the parent may take the drag.
                    this.getParent().requestDisallowInterceptTouchEvent(!this.clampedX && !this.clampedY);
                    break;
                default:
                    this.getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.super_onTouchEvent(event);
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
            getSettings().setBuiltInZoomControls(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void computeScroll(View webView) {
        super.super_computeScroll();
    }

    public YFixedWebView.OnScrollChangedCallback getOnScrollChangedCallback() {
        return this.onScrollChangedCallback;
    }

    @Override
    @Deprecated
    public void loadUrl(String url, Map<String, String> headers) {
        // Null or empty URLs are ignored; unlike loadUrl(String), this path adds no offline flag
        // and writes no log.
        if (url == null || url.length() == 0) {
            return;
        }
        super.loadUrl(url, headers);
    }

    // 构造函数
    public YFixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contextRef = new WeakReference<>(context);
        init();
    }

    /**
     * The previous map is cleared before it is replaced, so a map handed in by an earlier call is
     * emptied; null is allowed and applyStoredCookies then writes nothing.
     */
    public void setCookies(HashMap<String, String> cookies) {
        if (this.cookies != null) {
            this.cookies.clear();
        }
        this.cookies = cookies;
    }

    public YFixedWebView(Context context) {
        super(context);
        contextRef = new WeakReference<>(context);
        init();
    }

    /**
     * The array is kept by reference, so later changes the caller makes to it change matching.
     */
    public void setOfflineDomains(final String[] domains) {
        offlineDomains = domains;
    }

    /**
     * 重载页面
     */
    @Override
    public void reload() {
        // Reloads by loading the current URL again instead of calling the base reload, so cookies
        // are reset and the offline flag logic runs; with no current URL nothing happens.
        final String url = getUrl();
        if (null == url || url.length() == 0) {
            return;
        }
        resetCookies(url);
        loadUrl(url);
    }

    public void configureSettings() {
        try {
            final WebSettings settings = getSettings();
            WebUtil.configureWebSettings(contextRef.get(), settings);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUA(String UA) {
        // 设置UA
        WebSettings settings = getSettings();
        // Appends to the current agent string without a separator, and each call appends again:
        // two calls with "X" add "XX".
        settings.setUserAgentString(settings.getUserAgentString() + UA);
    }

    /**
     * Bypasses this class's loadUrl(String), so it adds no offline flag and writes no log;
     * exceptions are logged, not thrown.
     */
    public void loadPlainUrl(String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        try {
            super.loadUrl(url);
        } catch (Exception e) {
            Log.e("Javascript", "error", e);
        }
    }

    /**
     * 加载URL
     *
     * @param url
     */
    public void loadUrlWithCookies(final String url) {
        // resetCookies does nothing for non-offline URLs, so those load with their existing
        // cookies.
        if (null == url || url.length() == 0) {
            return;
        }
        resetCookies(url);
        loadUrl(url);
    }

    /**
     * Loads the page ahead of its showing, as loadUrlWithCookies does.
     */
    public void preloadUrl(final String url) {
        loadUrlWithCookies(url);
    }

    /**
     * Adds stored cookies without clearing existing ones and flushes on every call; the writes
     * still need the offline-host check in applyStoredCookies.
     */
    public void syncStoredCookies(final String url) {
        final CookieManager cookieManager = CookieManager.getInstance();
        // Lollipop and later accept third-party cookies for this view; earlier versions create the
        // sync manager here so that the sync call below has an instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager
                    .setAcceptThirdPartyCookies(this, true);
        } else {
            CookieSyncManager.createInstance(contextRef.get());
        }
        cookieManager.setAcceptCookie(true);
        applyStoredCookies(url, cookieManager);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Unlike syncStoredCookies, this returns early for non-offline URLs; otherwise it removes
     * every cookie in the manager, not only this domain's, before writing the stored ones.
     */
    public void resetCookies(final String url) {
        if (!isOfflineUrl(url)) {
            return;
        }
        final CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager
                    .setAcceptThirdPartyCookies(this, true);
        } else {
            CookieSyncManager.createInstance(contextRef.get());
        }
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        applyStoredCookies(url, cookieManager);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Writes the given map's pairs for the URL's extracted domain; the flush happens only when the
     * URL passes the offline-host check, and a null map still flushes.
     */
    public void syncCookiesFromMap(final String url, final HashMap<String, String> map) {
        final CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager
                    .setAcceptThirdPartyCookies(this, true);
        } else {
            CookieSyncManager.createInstance(contextRef.get());
        }

        cookieManager.setAcceptCookie(true);
        String domain = extractDomain(url);
        if (NetUtils.isHttpUrl(url)
                && matchesOfflineHost(url, domain)) {
            if (map != null) {
                for (String key : map.keySet()) {
                    String value = map.get(key);
                    cookieManager.setCookie(url, buildCookieString(key, value, domain));
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    @Override
    @Deprecated
    public void loadUrl(String url) {
        try {
            if (url == null || url.length() == 0) {
                return;
            }
            // The offline flag is added only when OfflinePackManager allows the URL and reports
            // its local rewrite as a local offline URL.
            if (OfflinePackManager.isUrlAllowed(url)
                    && OfflinePackManager.isLocalOfflineUrl(
                    OfflinePackManager.rewriteToLocalUrl(url))) {
                url = appendOfflineParam(url);
            }
            // Only http, https and file URLs are logged, to both YLog and the JS bridge log.
            if (NetUtils.isHttpUrl(url)
                    || NetUtils.isFileUrl(url)) {
                YLog.logInfo("YOPM", "--- LoadUrl --- : " + url);
                JsBridgeLogProxy.getInstance().log("LoadUrl-->" + url);
            }
            super.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyStoredCookies(final String url, final CookieManager cookieManager) {
        final String domain = extractDomain(url);
        if (NetUtils.isHttpUrl(url)
                && matchesOfflineHost(url, domain)
                && cookies != null) {
            for (String key : cookies.keySet()) {
                String value = cookies.get(key);
                cookieManager.setCookie(url, buildCookieString(key, value, domain));
            }
        }
    }


    /**
     * Replaces any previous listener; null stops scroll notifications.
     */
    public void setOnScrollChangedListener(YFixedWebView.OnScrollChangedCallback onScrollChangedCallback) {
        this.onScrollChangedCallback = onScrollChangedCallback;
    }

    public interface OnScrollChangedCallback {
        void onScrolled(WebView webView, int x, int y, int oldX, int oldY);
    }
}
