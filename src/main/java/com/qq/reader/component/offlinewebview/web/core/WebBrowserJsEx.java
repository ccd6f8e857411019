package com.qq.reader.component.offlinewebview.web.core;

public class WebBrowserJsEx {
   public JsBridge jsBridge = null;


    public WebBrowserJsEx() {
        jsBridge = new JsBridge();
    }

    /**
     * 拦截用于和web交互的url
     * 结合 {@link JsBridge}使用
     * @param webView a typed webview
     * @param url url
     * @return true for be intercepted as jsBridgeUrl
     */
    public boolean interceptJsBridgeUrl(IWebView webView, String url) {
        // Any exception thrown by the bridge is swallowed and the method returns false, so the url
        // is not intercepted. After release(), jsBridge is null, so this always returns false.
        try{
            if (jsBridge.handleUrl(webView, url)) {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }



    /**
     * 注册供js调用的处理器
     */
    public void addJsHandler(JsBridge.JsHandler job, String jsHandle) {
        // After release() this does nothing, so handlers registered later are never reachable.
        if (jsBridge != null) {
            jsBridge.registerHandler(job, jsHandle);
        }
    }


    /**
     * @param webView a nameable webview
     */
    public void removeJsInterfaces(IWebView webView) {
        // Remove the JavaScript interfaces injected by the system
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    public void setUserAgent(IWebView webView) {
        webView.setUA("V1_AND_SQ_5.0.1 dreamer ");
    }


    /**
     * Discards the bridge for good. releaseWithReason releases it too but keeps the instance, so
     * registration and interception keep working.
     */
    public void release() {
        if (jsBridge != null) {
            jsBridge.release(null);
            jsBridge = null;
        }
    }
    /**
     * 释放资源
     */
    public void releaseWithReason(String event) {
        if (jsBridge != null) {
            jsBridge.release(event);
        }
    }

}
