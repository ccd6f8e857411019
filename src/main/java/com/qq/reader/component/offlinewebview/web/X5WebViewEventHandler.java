/*
 * Bridges X5 extension callbacks to an X5WebViewEventCallback. Scroll and touch hooks that arrive
 * on this handler go to an inner WebViewCallbackClient, which forwards each one, return value
 * included, to the callback. The constructor also hands that same client to the callback. The
 * remaining extension and chrome-extension hooks do nothing and return false or null where a value
 * is required. The callback is fixed at construction and must be non-null, because the constructor
 * calls it at once.
 */
package com.qq.reader.component.offlinewebview.web;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebChromeClientExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.MediaAccessPermissionsCallback;
import com.tencent.smtt.sdk.WebViewCallbackClient;

import java.util.HashMap;

public class X5WebViewEventHandler extends ProxyWebViewClientExtension implements IX5WebChromeClientExtension {
    /**
     * Set once by the constructor; every forwarded scroll and touch event ends here.
     */
    private X5WebViewEventCallback callback;
    /**
     * Each override calls the matching callback method and passes the view through unchanged, so
     * the callback sees the same arguments whether an event came through this handler or through
     * the client directly.
     */
    private WebViewCallbackClient callbackClient = new WebViewCallbackClient() {
        public void computeScroll(View view) {
            X5WebViewEventHandler.this.callback.computeScroll(view);
        }

        // Invalidation requests sent through this client are dropped, since the callback has no
        // matching method.
        public void invalidate() {
        }

        public boolean dispatchTouchEvent(MotionEvent event, View view) {
            return X5WebViewEventHandler.this.callback.dispatchTouchEvent(event, view);
        }

        public boolean onInterceptTouchEvent(MotionEvent event, View view) {
            return X5WebViewEventHandler.this.callback.onInterceptTouchEvent(event, view);
        }

        public void onOverScrolled(int x, int y, boolean clampedX, boolean clampedY, View view) {
            X5WebViewEventHandler.this.callback.onOverScrolled(x, y, clampedX, clampedY, view);
        }

        public void onScrollChanged(int x, int y, int oldX, int oldY, View view) {
            X5WebViewEventHandler.this.callback.onScrollChanged(x, y, oldX, oldY, view);
        }

        public boolean onTouchEvent(MotionEvent event, View view) {
            return X5WebViewEventHandler.this.callback.onTouchEvent(event, view);
        }

        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
            return X5WebViewEventHandler.this.callback.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent, view);
        }
    };

    /**
     * The field is assigned before the client is registered, so any event the client forwards from
     * then on finds the callback set; a null callback throws on the registration call.
     */
    public X5WebViewEventHandler(X5WebViewEventCallback callback) {
        this.callback = callback;
        callback.setWebViewCallbackClient(this.callbackClient);
    }

    /**
     * The seven public scroll and touch hooks below delegate to callbackClient rather than to
     * callback, which keeps one forwarding path: handler, then client, then callback.
     */
    public void computeScroll(View view) {
        this.callbackClient.computeScroll(view);
    }

    public boolean dispatchTouchEvent(MotionEvent event, View view) {
        return this.callbackClient.dispatchTouchEvent(event, view);
    }

    public boolean onInterceptTouchEvent(MotionEvent event, View view) {
        return this.callbackClient.onInterceptTouchEvent(event, view);
    }

    public void onOverScrolled(int x, int y, boolean clampedX, boolean clampedY, View view) {
        this.callbackClient.onOverScrolled(x, y, clampedX, clampedY, view);
    }

    public void onScrollChanged(int x, int y, int oldX, int oldY, View view) {
        this.callbackClient.onScrollChanged(x, y, oldX, oldY, view);
    }

    public boolean onTouchEvent(MotionEvent event, View view) {
        return this.callbackClient.onTouchEvent(event, view);
    }

    /**
     * The boolean returned here comes straight back from the callback, unchanged through both
     * hops.
     */
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        return this.callbackClient.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent, view);
    }

    /**
     * The favorite, page-not-responding, permission and password hooks all return false and ignore
     * their arguments.
     */
    public boolean onAddFavorite(IX5WebViewExtension arg0, String arg1, String arg2, JsResult arg3) {
        return false;
    }

    /**
     * The void hooks from here through the read-mode check take no action.
     */
    public void onAllMetaDataFinished(IX5WebViewExtension arg0, HashMap<String, String> arg1) {
    }

    public void onBackforwardFinished(int arg0) {
    }

    public void onColorModeChanged(long arg0) {
    }

    public boolean onPageNotResponding(Runnable arg0) {
        return false;
    }

    public boolean onPermissionRequest(String arg0, long arg1, MediaAccessPermissionsCallback arg2) {
        return false;
    }

    public void onPrintPage() {
    }

    public void onPromptNotScalable(IX5WebViewExtension arg0) {
    }

    public void onPromptScaleSaved(IX5WebViewExtension arg0) {
    }

    public boolean onSavePassword(ValueCallback<String> arg0, String arg1, String arg2, String arg3, String arg4, String arg5, boolean arg6) {
        return false;
    }

    public boolean onSavePassword(String arg0, String arg1, String arg2, boolean arg3, Message arg4) {
        return false;
    }

    public void onX5ReadModeAvailableChecked(HashMap<String, String> arg0) {
    }

    /**
     * The wake-lock, flash, full-screen and video hooks are empty, so requests of those kinds get
     * no response from this handler.
     */
    public void acquireWakeLock() {
    }

    public void addFlashView(View arg0, ViewGroup.LayoutParams arg1) {
    }

    public void exitFullScreenFlash() {
    }

    /**
     * Returns null; this handler supplies no application context, loading view or chrome client
     * instance.
     */
    public Context getApplicationContex() {
        return null;
    }

    public View getVideoLoadingProgressView() {
        return null;
    }

    public Object getX5WebChromeClientInstance() {
        return null;
    }

    public void h5videoExitFullScreen(String arg0) {
    }

    public void h5videoRequestFullScreen(String arg0) {
    }

    public void jsExitFullScreen() {
    }

    public void jsRequestFullScreen() {
    }

    /**
     * Returns null for every callback name and bundle.
     */
    public Object onMiscCallBack(String arg0, Bundle arg1) {
        return null;
    }

    public void onPrepareX5ReadPageDataFinished(IX5WebViewExtension arg0, HashMap<String, String> arg1) {
    }

    /**
     * This method never invokes the file-chooser callback, so the chooser gets no result from
     * here.
     */
    public void openFileChooser(ValueCallback<Uri[]> arg0, String arg1, String arg2) {
    }

    public void releaseWakeLock() {
    }

    public void requestFullScreenFlash() {
    }

    public void onHitTestResultFinished(IX5WebViewExtension webView, IX5WebViewBase.HitTestResult result) {
    }

    /**
     * Reads the hit-test data and discards it; a null result would throw here.
     */
    public void onHitTestResultForPluginFinished(IX5WebViewExtension webView, IX5WebViewBase.HitTestResult result, Bundle data) {
        result.getData();
    }
}
