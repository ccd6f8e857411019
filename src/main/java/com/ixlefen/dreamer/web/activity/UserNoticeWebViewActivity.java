/*
 * Shows one web page whose address and header title arrive as intent extras, and keeps every
 * followed link inside the same WebView. onCreate reads the extras, wires the header buttons and
 * configures the WebView, then loads the address and keeps it as initialUrl. Each intercepted link
 * raises navigationCount and is reloaded through ServerUrl.H5.localizeAgreementUrl, each finished
 * load sets currentUrl, and in-page back steps lower the count. Together these three values decide
 * whether the close control is shown.
 */
package com.ixlefen.dreamer.web.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qq.reader.component.logger.Logger;
import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.view.HookActivity;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.xx.reader.appconfig.ServerUrl;
import com.ixlefen.dreamer.web.R;

public class UserNoticeWebViewActivity extends HookActivity {
    public static final String BUNDLE_KEY_TITLE = "bundle_key_title";
    public static final String BUNDLE_KEY_URL = "bundle_key_url";
    private String currentUrl;
    private String initialUrl;
    /**
     * Can exceed 3 while the start page is showing, because the start-page check in
     * updateCloseButtonVisibility takes priority over the count.
     */
    private int navigationCount;
    private String title;
    private TextView titleView;
    private String url;
    private TextView closeView;
    private WebView webView;

    /**
     * String.valueOf turns a null currentUrl into "null", so the comparison cannot throw before
     * the first page finishes. The start page always hides the control; elsewhere it appears from
     * the third counted navigation, e.g. start, link A (1), link B (2), link C (3) shows it, and
     * one back press drops the count to 2 and hides it.
     */
    private void updateCloseButtonVisibility() {
        if (String.valueOf(this.currentUrl).equals(this.initialUrl)) {
            this.closeView.setVisibility(View.INVISIBLE);
        } else if (this.navigationCount >= 3) {
            this.closeView.setVisibility(View.VISIBLE);
        } else {
            this.closeView.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        // Removes these three named JavaScript interfaces from the WebView before scripts are
        // enabled below.
        this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
        this.webView.removeJavascriptInterface("accessibility");
        this.webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings settings = this.webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The chrome client adds nothing to the default, so page titles never replace the header
        // text taken from the intent.
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Recording the finished address lets the close control follow redirects and back
                // steps, not only taps.
                currentUrl = url;
                updateCloseButtonVisibility();
            }

            @Override
            public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
                // onRenderProcessGone is an Android O callback; on older versions this returns
                // false and keeps the default handling.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    return false;
                }
                // didCrash separates a renderer killed for memory from one that crashed. Both
                // paths detach the WebView from its parent and destroy it, and returning true
                // tells the system the loss was handled.
                if (!renderProcessGoneDetail.didCrash()) {
                    Log.e("MY_APP_TAG", "System killed the WebView rendering process to reclaim memory. Recreating...");
                    if (webView != null) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                        webView.destroy();
                    }
                    return true;
                }
                Log.e("MY_APP_TAG", "The WebView rendering process crashed!");
                if (webView != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                    webView.destroy();
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                navigationCount++;
                String uri = webResourceRequest.getUrl().toString();
                if (uri.startsWith("ywdreamer://webpage/")) {
                    uri = uri.substring(20);
                }
                Logger.i("UserNoticeWebViewActivity", "url = " + uri, true);
                // Returning true after loading the localised address stops the WebView from also
                // loading the raw one.
                webView.loadUrl(ServerUrl.H5.localizeAgreementUrl(uri));
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                navigationCount++;
                Logger.i("UserNoticeWebViewActivity", "shouldOverrideUrlLoading url = " + url, true);
                webView.loadUrl(ServerUrl.H5.localizeAgreementUrl(url));
                return true;
            }
        });
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void initView() {
        this.webView = (WebView) findViewById(R.id.web_view);
        ImageView imageView = (ImageView) findViewById(R.id.profile_header_left_back);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header back arrow goes through onBackPressed, so it steps back in the page
                // history before it leaves the activity.
                onBackPressed();
                EventTrackAgent.trackView(view);
            }
        });
        this.titleView = (TextView) findViewById(R.id.profile_header_title);
        this.titleView.setText(this.title);
        this.closeView = (TextView) findViewById(R.id.profile_header_close);
        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                EventTrackAgent.trackView(view);
            }
        });
    }

    /**
     * Decides whether a back press stays inside the WebView. It refuses on the start page and on
     * any address containing webError.html or lawAgreement. It also refuses when the second
     * history entry has the same original address as the first, so back leaves instead of reaching
     * a duplicate. An empty first original address allows the step.
     */
    public boolean canGoback() {
        if (!this.webView.canGoBack()) {
            return false;
        }
        WebBackForwardList copyBackForwardList = this.webView.copyBackForwardList();
        String url = copyBackForwardList.getCurrentItem().getUrl();
        if (url.equals(this.initialUrl) || url.contains("webError.html") || url.contains("lawAgreement")) {
            return false;
        }
        if (copyBackForwardList.getCurrentIndex() == 1) {
            String originalUrl = copyBackForwardList.getItemAtIndex(0).getOriginalUrl();
            if (TextUtils.isEmpty(originalUrl)) {
                return true;
            }
            return !originalUrl.equals(copyBackForwardList.getItemAtIndex(1).getOriginalUrl());
        }
        return true;
    }

    @Override
    public void finish() {
        // -1 equals Activity.RESULT_OK, so the caller gets that result whether the user closes the
        // page or backs out.
        setResult(-1);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (canGoback()) {
            this.webView.goBack();
            this.webView.invalidate();
            // Undoes one counted navigation so the close rule matches the page the user returns
            // to.
            this.navigationCount--;
            updateCloseButtonVisibility();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.web_activity_user_notice);
        Intent intent = getIntent();
        this.url = intent.getStringExtra(BUNDLE_KEY_URL);
        this.title = intent.getStringExtra(BUNDLE_KEY_TITLE);
        initView();
        configureWebView();
        if (!TextUtils.isEmpty(this.url)) {
            this.initialUrl = this.url;
            this.webView.loadUrl(this.url);
        }
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
