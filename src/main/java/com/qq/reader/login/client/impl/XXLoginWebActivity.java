/*
 * Shows a login web page in a WebView under its own title bar and back button. onCreate reads the
 * page address from the launching intent and passes it to loadLoginPage, which enables JavaScript,
 * starts the load and installs clients that keep the title in step with the page and keep
 * navigation inside this WebView. onDestroy tears the WebView down before the activity goes away.
 */
package com.qq.reader.login.client.impl;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.statistics.EventTrackAgent;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity;

public class XXLoginWebActivity extends ReaderBaseActivity {
    private ImageView backButton;
    private WebView webView;
    private TextView titleView;
    private String loginUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_webview);
        webView = findViewById(R.id.login_webView);
        titleView = findViewById(R.id.yw_login_webview_title);
        backButton = findViewById(R.id.yw_login_webview_back);
        Intent intent = getIntent();
        // The URL sits in a nested bundle, so if either the bundle or the URL is missing, or the
        // URL is empty, nothing is loaded and the WebView stays blank.
        Bundle extras = intent.getBundleExtra("YW_WEB_BUNDLE");
        if (extras != null) {
            loginUrl = extras.getString("YW_WEB_LOGIN");
        }
        if (!TextUtils.isEmpty(loginUrl)) {
            loadLoginPage(loginUrl);
        }
        backButton.setOnClickListener((v) -> {
            finish();
            EventTrackAgent.trackView(v);
        });
    }

    private void loadLoginPage(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // The title is set here as soon as the page reports one, and again in onPageFinished,
        // which only overwrites it when the finished page has a non-empty title.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String pageTitle = view.getTitle();
                if (!TextUtils.isEmpty(pageTitle)) {
                    titleView.setText(pageTitle);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // A blank document is loaded before history is cleared and the WebView destroyed;
            // nulling the field makes a second call skip this block.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        // Reports each user interaction to the monitor before the usual activity handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
