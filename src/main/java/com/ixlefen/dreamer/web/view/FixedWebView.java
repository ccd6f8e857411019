/*
 * Web view that, once the user agreement is accepted, passes the map from
 * CookiesManager.getCookieMap() to setCookies, and registers ServerUrl.domains as offline domains.
 * Every constructor runs the same setup. reload and loadUrlWithCookies repeat the cookie step
 * before delegating, so each load starts with the cookie map as it is at that moment.
 */
package com.ixlefen.dreamer.web.view;

import android.content.Context;
import android.util.AttributeSet;

import com.qq.reader.component.offlinewebview.web.YFixedWebView;
import com.xx.reader.appconfig.ServerUrl;
import com.ixlefen.dreamer.common.config.GlobalConfig;
import com.ixlefen.dreamer.web.js.core.CookiesManager;

public class FixedWebView extends YFixedWebView {

    public FixedWebView(Context context) {
        super(context);
        init();
    }

    public FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        syncCookies();
        setOfflineDomains(ServerUrl.domains);
    }

    private void syncCookies() {

        if (!GlobalConfig.INSTANCE.isAcceptedUserAgreement()) {
            return;
        }

        setCookies(CookiesManager.getCookieMap());
    }

    @Override
    public void reload() {
        syncCookies();
        super.reload();
    }

    @Override
    public void loadUrlWithCookies(String url) {
        syncCookies();
        super.loadUrlWithCookies(url);
    }
}
