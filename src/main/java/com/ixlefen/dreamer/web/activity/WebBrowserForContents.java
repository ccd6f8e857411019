/*
 * onCreate registers the title bar views with WebBrowserTitleBarHelper under fixed names and takes
 * a web view from WebViewManager, or builds a FixedWebView. It then registers the JS handlers,
 * lets the JS bridge and the referer handler claim URLs before the page loads them, and loads the
 * URL from the intent. The activity calls page functions by loading "javascript:" URLs in
 * callback. Public setters change how Back behaves and how the title bar looks. Back tries, in
 * order: the page's back-key function, the page history, the page's intercept function, and
 * finally closing. reload uses a pending destination URL once, if one is set.
 */
package com.ixlefen.dreamer.web.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ixlefen.dreamer.web.R;
import com.ixlefen.dreamer.web.js.core.JsRegisterHandlerUtil;
import com.ixlefen.dreamer.web.offline.OfflineBaseActivity;
import com.ixlefen.dreamer.web.utils.ILoginListener;
import com.ixlefen.dreamer.web.utils.JSCallback;
import com.ixlefen.dreamer.web.utils.PayHeaderRefererHandle;
import com.ixlefen.dreamer.web.utils.WebBrowserTitleBarHelper;
import com.ixlefen.dreamer.web.utils.WebCustomExParamHandle;
import com.ixlefen.dreamer.web.utils.WebViewManager;
import com.ixlefen.dreamer.web.view.FixedWebView;
import com.ixlefen.dreamer.widget.CustomTypeFaceTextView;

/**
 * The H5 container: a title bar over the page, back through the page's history, the JS bridge and
 * the login reload. Extra "com.xx.reader.WebContent" is the URL; "key_deeplink" marks a page opened
 * from a deep link, which opens the app's start screen when it closes as the last page.
 */
public class WebBrowserForContents extends OfflineBaseActivity implements JSCallback, ILoginListener {
    public static final String WEB_CONTENT = "com.xx.reader.WebContent";
    public static final String KEY_DEEPLINK = "key_deeplink";

    protected RelativeLayout mTitleBarLayout;
    protected ViewGroup mContentLayout;
    protected WebBrowserTitleBarHelper mWebViewTitle;
    protected ImageView mBackButton;
    private CustomTypeFaceTextView mTitleView;
    private Button mRightButton;
    private CheckBox mCheckButton;
    private String mUrl;
    /**
     * A one-shot URL for the next reload. reload clears it after loading it.
     */
    private String mDestUrl;
    private boolean mFromDeepLink;
    /**
     * When false, Back skips the page history and goes straight to the intercept callback or
     * closing.
     */
    private boolean mIsBackToPage = true;
    /**
     * Page function names. The back-key one takes over every Back. The intercept one runs only
     * when there is no history step to take.
     */
    private String mInterceptBackCallback;
    private String mBackKeyCallback;
    private String mLastBackUrl;
    /**
     * Set by the title-bar back button and cleared by isClickedBackBtnAndReInit. It tells that
     * button apart from the system Back key.
     */
    private boolean mClickedBackBtn;
    private final PayHeaderRefererHandle mRefererHandle = new PayHeaderRefererHandle();

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.web_browser_for_contents);
        mTitleBarLayout = findViewById(R.id.common_titler);
        mContentLayout = findViewById(R.id.web_content_layout);
        mBackButton = findViewById(R.id.profile_header_left_back);
        mTitleView = findViewById(R.id.profile_header_title);
        mRightButton = findViewById(R.id.profile_header_right_button);
        mCheckButton = findViewById(R.id.web_check_button);
        mWebViewTitle = new WebBrowserTitleBarHelper(this).registerTitleBar(mTitleBarLayout, "titleBar")
                .registerView(mTitleView, "text").registerView(mBackButton, "backIcon")
                .registerView(mRightButton, "checkNetIcon");
        // Setting the flag and then calling onBackPressed sends the button down the same path as
        // the system key.
        mBackButton.setOnClickListener(v -> {
            mClickedBackBtn = true;
            onBackPressed();
        });

        mWebPage = WebViewManager.INSTANCE.obtainWebView(this, 0);
        if (mWebPage == null) {
            // A fresh FixedWebView is used whenever the manager has none to give.
            mWebPage = new FixedWebView(this);
        }
        // Index 0 puts the web view beneath the layout's other children, such as the check button.
        mContentLayout.addView(mWebPage, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initWebView(mWebPage);
        initWebSettings();
        // Handlers are registered before any page loads, so the first page can already use the
        // bridge.
        JsRegisterHandlerUtil.registerHandlers(mJsEx, this, mWebPage, handler, null);
        mWebPage.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from loading the URL itself. That happens when
                // the bridge consumed a bridge URL or the referer handler took it. Otherwise the
                // page loads normally.
                return mJsEx.interceptJsBridgeUrl(mWebPage, url) || mRefererHandle.handleUrl(url, view);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The padding is recomputed at every page start, because a page may have hidden or
                // shown the title bar.
                WebBrowserForContents.this.onPageStarted(view);
            }
        });
        mWebPage.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                onTitleReceived(title);
            }
        });

        mUrl = getIntent().getStringExtra(WEB_CONTENT);
        mFromDeepLink = getIntent().getBooleanExtra(KEY_DEEPLINK, false);
        // The title bar colour comes from the starting URL, before the first load.
        WebCustomExParamHandle.getInstance().applyTitleBarColorFromUrl(this, mUrl);
        mRefererHandle.initReferer(mUrl);
        // Called directly so the padding is right before the first page starts.
        onPageStarted(mWebPage);
        load(getLoadUrl(mUrl));
    }

    /**
     * Keeps the page below a shown title bar.
     */
    protected void onPageStarted(WebView wvWebPage) {
        mContentLayout.setPadding(0, getTitleBarHeight(), 0, 0);
    }

    protected void onTitleReceived(String title) {
        mTitleView.setText(title);
    }

    public void load(String url) {
        mWebPage.loadUrlWithCookies(url);
    }

    /**
     * Leaves a local copy for the page's web address.
     */
    public void gotoWeb() {
        // Loads the intent's URL as given, without passing it through getLoadUrl as onCreate does.
        load(mUrl);
    }

    @Override
    public void reload() {
        if (mDestUrl != null) {
            load(mDestUrl);
            mDestUrl = null;
        } else {
            mWebPage.reload();
        }
    }

    @Override
    public void setDestUrl(String url) {
        mDestUrl = url;
    }

    @Override
    public void callback(String function_name, Object json) {
        // The json argument is added through its string form. For example, "onBack" with {"a":1}
        // gives javascript:onBack({"a":1}), and null json gives javascript:onBack().
        mWebPage.loadPlainUrl("javascript:" + function_name + "(" + (json == null ? "" : json) + ")");
    }

    /**
     * @return the steps back (negative) the page's history takes on Back, 0 to leave the page
     */
    public int canGoBackOrForward() {
        // Returns only -1 or 0, so Back moves at most one history step at a time.
        return mIsBackToPage && mWebPage.canGoBack() ? -1 : 0;
    }

    @Override
    public void onBackPressed() {
        // A set back-key function handles every Back, including title-bar clicks, and the page
        // history is not used.
        if (!TextUtils.isEmpty(mBackKeyCallback)) {
            callback(mBackKeyCallback, null);
            return;
        }
        int steps = canGoBackOrForward();
        if (steps != 0) {
            // The URL being left is saved before the history step, for getLastBackUrl.
            mLastBackUrl = mWebPage.getUrl();
            mWebPage.goBackOrForward(steps);
        } else if (!TextUtils.isEmpty(mInterceptBackCallback)) {
            callback(mInterceptBackCallback, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // isTaskRoot means no activity in this task lies beneath, so closing would leave the deep
        // link with nothing behind it. A null launch intent skips the restart.
        if (mFromDeepLink && isTaskRoot()) {
            Intent start = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (start != null) {
                startActivity(start);
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The JS bridge is released before the base class tears down.
        mJsEx.release();
        super.onDestroy();
    }

    public void setInterceptBackCallback(String callback) {
        mInterceptBackCallback = callback;
    }

    public void setBackKeyCallback(String callback) {
        mBackKeyCallback = callback;
    }

    public void setIsBackToPage(boolean isBackToPage) {
        mIsBackToPage = isBackToPage;
    }

    public String getLastBackUrl() {
        return mLastBackUrl;
    }

    public boolean isClickedBackBtnAndReInit() {
        // Read and clear, so each title-bar click is reported at most once.
        boolean clicked = mClickedBackBtn;
        mClickedBackBtn = false;
        return clicked;
    }

    public int getTitleBarHeight() {
        // Uses the height from the layout params while the bar is visible, and 0 once it is
        // hidden.
        return mTitleBarLayout.getVisibility() == View.VISIBLE ? mTitleBarLayout.getLayoutParams().height : 0;
    }

    public void setNoTitleBar() {
        mWebViewTitle.hideTitleBar();
        // The padding is cleared now. Otherwise it would last until the next page start.
        mContentLayout.setPadding(0, 0, 0, 0);
    }

    public void setTitleBarColor(String bgColor) {
        mWebViewTitle.setUseJsTitleBarColor(parseColor(bgColor));
        mWebViewTitle.setTitleStyle(5);
    }

    public void setTitleColor(String txColor) {
        mWebViewTitle.setTitleTextColor(parseColor(txColor));
        mWebViewTitle.setTitleStyle(4);
    }

    /**
     * Shows a text button at the right of the title bar that calls the page's function.
     */
    public void setRightTextButton(String title, final String callback) {
        mRightButton.setText(title);
        mRightButton.setVisibility(View.VISIBLE);
        // A click calls the page function with no argument.
        mRightButton.setOnClickListener(v -> callback(callback, null));
    }

    public void setCheckButton(boolean checked) {
        mCheckButton.setChecked(checked);
        mCheckButton.setVisibility(View.VISIBLE);
    }

    private static int parseColor(String color) {
        // A missing "#" is added, so "ff0000" becomes "#ff0000". A value Color.parseColor cannot
        // read throws IllegalArgumentException.
        return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }
}
