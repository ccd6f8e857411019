/*
 * Full-screen variant of the parent browser whose title bar animates between a start color and an
 * end color as the page scrolls. onCreate reads default colors, lets the parent build the layout,
 * then styles the back button and attaches the WebView scroll listener. The page can later replace
 * the colors through setTitleBarColor and setTitleColor. titleBarAtTop records which side of the
 * scroll threshold the bar is on, so an animation runs only when the threshold is crossed.
 */
package com.ixlefen.dreamer.web.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.smtt.sdk.WebView;
import com.ixlefen.baseutil.YWCommonUtil;
import com.ixlefen.dreamer.web.R;

public class WebBrowserForFullScreenContents extends WebBrowserForContents {
    public static final int MARGIN_LEFT = 1;
    public static final int MARGIN_RIGHT = 4;
    /**
     * Set through setTitleShadow and cleared by reload. While it is true, dispatchTouchEvent sends
     * every touch to the content layout.
     */
    boolean titleShadowEnabled = false;
    private float scrollThresholdRatio = 0.2f;
    private int scrollThreshold;
    private int titleBarStartColor;
    private int titleBarEndColor;

    private boolean titleBarAtTop = true;

    private void onScrollChanged(WebView view, int l, int t, int oldl, int oldt) {
        // When the reported t is 0, the WebView's own vertical scroll offset is used instead,
        // provided a WebView exists.
        int offset = t != 0 ? t : null == mWebPage ? t : mWebPage.computeVerticalScrollOffset();
        // Example: on a screen 2000 px tall the threshold is 400. Scrolling to 450 switches to
        // style 3 and animates start to end over 500 ms. Scrolling back to 100 animates end to
        // start and restores style 2.
        if (!titleBarAtTop && offset < scrollThreshold) {
            titleBarAtTop = true;
            ObjectAnimator backgroundColorAnim = ObjectAnimator.ofObject(mTitleBarLayout,
                    "backgroundColor", new ArgbEvaluator(), titleBarEndColor, titleBarStartColor);
            backgroundColorAnim.setDuration(500);
            backgroundColorAnim.start();
            mWebViewTitle.setTitleStyle(2);
        } else if (titleBarAtTop && offset >= scrollThreshold) {
            mWebViewTitle.setTitleStyle(3);
            titleBarAtTop = false;
            ObjectAnimator backgroundColorAnim = ObjectAnimator.ofObject(mTitleBarLayout,
                    "backgroundColor", new ArgbEvaluator(), titleBarStartColor, titleBarEndColor);
            backgroundColorAnim.setDuration(500);
            backgroundColorAnim.start();
        }
    }

    @Override
    protected void onPageStarted(WebView wvWebPage) {
        resetLayoutPadding();
    }

    private void resetLayoutPadding() {
        if (null != mContentLayout) {
            mContentLayout.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void onTitleReceived(String title) {
        super.onTitleReceived(title);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A copy of the event goes to the content layout and is reported as consumed, bypassing
        // the activity's normal dispatch.
        if (titleShadowEnabled) {
            mContentLayout.dispatchTouchEvent(MotionEvent.obtain(ev));
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        // Default colors are read before the parent's onCreate runs, so they are in place during
        // its setup.
        titleBarEndColor = getResources().getColor(R.color.skin_set_bookshelf_scroll_title_bar_end_color);
        titleBarStartColor = getResources().getColor(R.color.skin_set_bookshelf_scroll_title_bar_start_color);
        super.onCreate(icicle);
        // Without both layouts the scroll effect has nothing to act on, so the activity closes.
        if (null != mTitleBarLayout && null != mContentLayout) {
            mWebViewTitle.setTitleStyle(1);
            setupBackButton();
            setupScrollListener();
        } else {
            finish();
        }
    }

    @Override
    public void onImmerseModeSwitched() {
        super.onImmerseModeSwitched();
        resetLayoutPadding();
    }

    private void setupBackButton() {
        try {
            // Any failure while styling the back button is swallowed, so onCreate still completes.
            styleBackButton(mBackButton);
            setButtonMargin(mBackButton, MARGIN_LEFT);
        } catch (Exception e) {

        }
    }

    private void setupScrollListener() {
        // The threshold is 20% of the screen height in pixels, computed once.
        scrollThreshold = (int) (getResources().getDisplayMetrics().heightPixels * scrollThresholdRatio);

        try {
            mWebPage.setOnScrollChangedListener((view, l, t, oldl, oldt) -> onScrollChanged(view, l, t, oldl, oldt));
        } catch (Exception e) {
            if (null != mTitleBarLayout) {
                mTitleBarLayout.setBackgroundColor(titleBarStartColor);

            }
            if (null != mBackButton) {
                mBackButton.setBackgroundResource(R.drawable.web_title_transition_bg);
            }
        }
    }

    private void styleBackButton(View backButton) {
        ViewGroup.LayoutParams lp = backButton.getLayoutParams();
        lp.height = YWCommonUtil.dp2px(36f);
        lp.width = YWCommonUtil.dp2px(36f);
        backButton.setLayoutParams(lp);
        backButton.setBackgroundResource(R.drawable.web_title_transition_bg);
        backButton.setPadding(4, 4, 4, 4);
    }

    private void setButtonMargin(View view, int position) {
        // Margins are applied only for margin-capable layout params. A position other than
        // MARGIN_LEFT or MARGIN_RIGHT leaves both margins unchanged.
        if (view.getLayoutParams() != null
                && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (position == MARGIN_LEFT) {
                lp.leftMargin = YWCommonUtil.dp2px(10.5f);
            } else if (position == MARGIN_RIGHT) {
                lp.rightMargin = YWCommonUtil.dp2px(10.5f);
            }
            view.setLayoutParams(lp);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void reload() {
        // Reloading turns the shadow off first, which also restores normal touch dispatch.
        setTitleShadow(false);
        super.reload();
    }

    @Override
    public void setTitleBarColor(String bgColor) {
        // An empty value leaves the current pair unchanged. The start color is the same RGB with a
        // 00 alpha inserted, e.g. "#FF8800" or "FF8800" gives start "#00FF8800" (transparent) and
        // end "#FF8800" (opaque).
        if (!TextUtils.isEmpty(bgColor)) {
            StringBuilder startColorBuilder = new StringBuilder(bgColor);
            if (bgColor.startsWith("#")) {
                startColorBuilder.insert(1, "00");
                titleBarStartColor = Color.parseColor(startColorBuilder.toString());
                titleBarEndColor = Color.parseColor(bgColor);
            } else {
                startColorBuilder.insert(0, "#00");
                titleBarStartColor = Color.parseColor(startColorBuilder.toString());
                titleBarEndColor = Color.parseColor("#" + bgColor);
            }
        }
    }

    @Override
    public void setTitleColor(String txColor) {
        // Falls back to the gray900 resource color when no text color is given; the leading # is
        // optional.
        int color = getResources().getColor(R.color
                .common_color_gray900);
        if (!TextUtils.isEmpty(txColor)) {
            if (txColor.startsWith("#")) {
                color = Color.parseColor(txColor);
            } else {
                color = Color.parseColor("#" + txColor);
            }
        }
        mWebViewTitle.setTitleTextColor(color);
    }


    public void setTitleShadow(boolean show) {
        titleShadowEnabled = show;
        mWebViewTitle.showShadow(show);
    }


    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
