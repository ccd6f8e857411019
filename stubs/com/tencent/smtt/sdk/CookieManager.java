// Stand-in for the X5 web view SDK (TBS): hands each call on to android.webkit. Cookies go to the platform CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private android.webkit.CookieManager cookies() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        cookies().setAcceptThirdPartyCookies(webView.getView(), accept);
    }

    public void setAcceptCookie(boolean accept) {
        cookies().setAcceptCookie(accept);
    }

    public void removeAllCookie() {
        cookies().removeAllCookies(null);
    }

    public void setCookie(String url, String value) {
        cookies().setCookie(url, value);
    }

    public void flush() {
        cookies().flush();
    }
}
