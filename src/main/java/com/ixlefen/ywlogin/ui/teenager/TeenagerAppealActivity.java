/*
 * Full-screen page that holds a WebView built in code. It loads the appeal URL from Urls with the
 * account's ywguid appended as a query parameter.
 */
package com.ixlefen.ywlogin.ui.teenager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlefen.ywlogin.Urls;
import com.ixlefen.ywlogin.ui.R;

/**
 * The account service's page for resetting a forgotten teenager password, for the account in the
 * config.
 */
public class TeenagerAppealActivity extends TeenagerBaseActivity {

    public static void start(Activity activity, TeenagerConfig config) {
        // A null caller is ignored rather than causing a crash.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TeenagerAppealActivity.class);
        intent.putExtra("extra_key_teenager_config", config);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.ywlogin_slide_in_right, R.anim.ywlogin_slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TeenagerConfig config = getIntent().getParcelableExtra("extra_key_teenager_config");
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // appendQueryParameter encodes the value. A missing config sends an empty ywguid.
        webView.loadUrl(Uri.parse(Urls.teenagerAppealUrl()).buildUpon()
                .appendQueryParameter("ywguid", config == null ? "" : config.getYwGuid()).build().toString());
    }
}
