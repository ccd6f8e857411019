/*
 * Abstract base for screens showing an X5 web view, holding the view, JS bridge, settings and a
 * handler for subclasses. Subclasses assign mWebPage and then call initWebView and
 * initWebSettings, which both read that field. getLoadUrl chooses between the remote URL and a
 * local copy by network state. The lifecycle hooks forward pause, resume and destroy to the view
 * through X5Util.
 */
package com.ixlefen.dreamer.web.offline;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.qq.reader.component.logger.Logger;
import com.qq.reader.component.offlinewebview.web.core.WebBrowserJsEx;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.xx.reader.appconfig.ServerUrl;
import com.ixlefen.baseutil.YWNetUtil;
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity;
import com.ixlefen.dreamer.web.utils.WebViewHelper;
import com.ixlefen.dreamer.web.utils.X5Util;
import com.ixlefen.dreamer.web.view.FixedWebView;

public abstract class OfflineBaseActivity extends ReaderBaseActivity {

	public FixedWebView mWebPage;
	public WebBrowserJsEx mJsEx = null;
	protected volatile Handler handler;
	protected WebSettings webSettings;
	public boolean isWebViewDestroy;

	/**
	 * setUserAgent and removeJsInterfaces act on the mWebPage field, not on the parameter, so the
	 * field must already be set.
	 */
	protected void initWebView(WebView webPage) {
		mJsEx = new WebBrowserJsEx();
		mJsEx.setUserAgent(mWebPage);
		webPage.getSettings().setJavaScriptEnabled(true);
		mJsEx.removeJsInterfaces(mWebPage);
		webPage.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	}

	/**
	 * Online, the URL is returned unchanged; offline, it is mapped to a local agreement URL.
	 */
	protected String getLoadUrl(String originUrl) {
		String localUrl = originUrl;
		if (YWNetUtil.isNetworkAvailable(this)) {
			localUrl = originUrl;
		} else {
			localUrl = ServerUrl.H5.localizeAgreementUrl(localUrl);
		}
		Logger.i("OfflineBaseActivity", "[getLoadUrl] origin = " + originUrl + " localUrl = " + localUrl, true);
		return localUrl;
	}

	protected void initWebSettings() {
		// Any exception is printed and the remaining steps are skipped; for example, a null
		// mWebPage means no settings are applied and no context menu is registered.
		try {
			webSettings = mWebPage.getSettings();
			WebViewHelper.initWebSettings(this, webSettings);

			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSettings.setJavaScriptEnabled(true);
			// Lets page media start playing without a tap; the call exists only from API 17.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webSettings.setMediaPlaybackRequiresUserGesture(false);
			}

			registerForContextMenu(mWebPage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate so it is ready before subclasses build the web view.
		handler = getHandler();
	}

	@Override
	protected void onDestroy() {
		X5Util.destroyWebView(mWebPage);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		X5Util.pauseWebView(mWebPage);
		super.onPause();
	}

	@Override
	protected void onResume() {
		X5Util.resumeWebView(mWebPage);
		super.onResume();
	}
}
