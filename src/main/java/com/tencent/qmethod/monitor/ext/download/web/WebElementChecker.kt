package com.tencent.qmethod.monitor.ext.download.web

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView

import com.tencent.qmethod.monitor.ext.download.Reporter
import com.tencent.qmethod.pandoraex.core.PLog

object WebElementChecker {

    private const val TAG = "WebElementChecker"

    /**
     * The script counts child-list mutations of the body and checks every 300 ms. When mutations
     * have occurred, it runs six regular expressions once each over the body text and merges the
     * label-to-value pairs. Five or more pairs give 0, one to four give 2, and none give 1. A
     * result of 0 or 2 stops the checks and is sent at once. If none arrives within 5000 ms, an
     * empty result (1) is sent. Without MutationObserver, a single scan is triggered after 1000
     * ms.
     */
    val JSCmd: String
        get() {
            return "javascript:!function(){var n,t=function(){return t=Object.assign||function(n){for(var t,e=1,a=arguments.length;e<a;e++){for(var r in t=arguments[e]){Object.prototype.hasOwnProperty.call(t,r)&&(n[r]=t[r])}}return n},t.apply(this,arguments)};!function(n){n[n.HasAllInfo=0]=\"HasAllInfo\",n[n.HasNoInfo=1]=\"HasNoInfo\",n[n.HasPartialInfo=2]=\"HasPartialInfo\"}(n||(n={}));var e;function a(t){var e=Object.values(t);return e.length>=5?n.HasAllInfo:e.length>0?n.HasPartialInfo:n.HasNoInfo}var r={name:/(\u5e94\u7528\u540d\u79f0|\u5e94\u7528(?=[:\uff1a]))[:\uff1a]?[\\s\\b\\t]*([\\w\\-.0-9a-zA-Z\\u4e00-\\u9fa5]*)?(?:\\s|\\b|\\t|\\n|\$)*?/gi,version:/(\u7248\u672c\u53f7|\u7248\u672c(?=[:\uff1a]))[:\uff1a]?[\\s\\b\\t]*([\\w\\-.0-9a-zA-Z\\u4e00-\\u9fa5]*)?(?:\\s|\\b|\\t|\\n|\$)*?/gi,developer:/(\u5f00\u53d1\u5546|\u5f00\u53d1\u8005)[:\uff1a]?[\\s\\b\\t]*([\\w\\-.0-9a-zA-Z\\u4e00-\\u9fa5]*)?(?:\\s|\\b|\\t|\\n|\$)*?/gi,game:/(\u8fd0\u8425\u5546)[:\uff1a]?[\\s\\b\\t]*([\\w\\-.0-9a-zA-Z\\u4e00-\\u9fa5]*)?(?:\\s|\\b|\\t|\\n|\$)*?/gi,privacy:/(\u9690\u79c1\u653f\u7b56)[:\uff1a]?[\\s\\b\\t]*([\\w\\-.0-9a-zA-Z\\u4e00-\\u9fa5]*)?(?:\\s|\\b|\\t|\\n|\$)*?/gi,authority:/(\u6743\u9650\u8be6\u60c5|\u5e94\u7528\u6743\u9650)[:\uff1a]?[\\s\\b\\t]*([\\w\\-.0-9a-zA-Z\\u4e00-\\u9fa5]*)?(?:\\s|\\b|\\t|\\n|\$)*?/gi};var o=0,u=Date.now()+5000,i=null,c=!1;var s,l,f,v;function b(n){n&&n.disconnect()}function d(){o+=1}s=function(){var n=document.body.textContent||document.body.innerText||\"\",e=Object.values(r).map((function(t){return function(n){var t=n.documentText,e=n.reg,a={},r=e.exec(t);if(!r){return{}}var o=r[1],u=r[2];return o&&(a[o]=u||\"\"),a}({documentText:n,reg:t})})).reduce((function(n,e){return t(t({},n),e)}));return e},l=document.body,f=function(n){e||((e=document.createElement(\"iframe\")).style.display=\"none\",document.body.appendChild(e)),e.src=\"downloadmonitor://elementCheck/1?checkResult=\".concat(a(n),\"&resultJson=\").concat(JSON.stringify(n))},v=function(n){if(MutationObserver){var t=new MutationObserver(d);return t.observe(n,{attributes:!1,characterData:!1,childList:!0,subtree:!0}),o+=1,t}return setTimeout((function(){d()}),1000),null}(l),i=setInterval((function(){if(c){i&&(clearInterval(i),b(v))}else{if(Date.now()>=u&&(clearInterval(i),b(v),c=!0,f({})),o){o=0;var t=s(),e=a(t);return e===n.HasAllInfo||e===n.HasPartialInfo?(clearInterval(i),b(v),c=!0,void f(t)):void 0}}}),300)}();"
        }


    @JvmStatic
    fun injectJSMonitor(webView: WebView) {
        webView.loadUrl(JSCmd)
    }


    @JvmStatic
    fun checkAndHandlePrivacyJsb(
        webView: WebView,
        url: String,
        callback: WebElementCheckCallback
    ): Boolean {
        // The prefix matches the URL the script builds, so true tells the caller the URL was
        // handled here.
        return if (url.startsWith("downloadmonitor://elementCheck/1?")) {
            dealWithCheckResult(webView, url, callback)
            true
        } else {
            false
        }
    }

    private fun dealWithCheckResult(
        webView: WebView,
        url: String,
        checkCallback: WebElementCheckCallback
    ) {
        //0:有监管要求元素且比较全
        //1:无监管要求元素
        //2:有监管要求元素但不太全

        val parseUri = Uri.parse(url)
        val checkResult = parseUri.getQueryParameter("checkResult")
        // A missing or empty checkResult returns before both the callback and the report.
        if (checkResult == null || TextUtils.isEmpty(checkResult)) {
            return
        }
        //检查结果为 0 时回调 0，其余结果回调 1
        if (checkResult.toIntOrNull() == 0) {
            // Only the exact value 0 maps to 0. Partial matches (2) and non-numeric text such as
            // "abc" both map to 1.
            checkCallback.onCheckResult(0)
        } else {
            checkCallback.onCheckResult(1)
        }
        // The string template turns a null webView.url into the text "null" instead of failing.
        val hostPage = "${webView.url}"

        if (Reporter.canReport(hostPage, url)) {
            // The arguments, including hasDownloadBtn and getWebCapture, are evaluated inside
            // runCatching. A failure there or in report is logged rather than thrown.
            kotlin.runCatching {
                Reporter.report(
                    webView,
                    hostPage,
                    checkCallback.apkDownloadUrl,
                    url,
                    checkCallback.hasDownloadBtn(),
                    checkCallback.getWebCapture()
                )
            }.onFailure {
                PLog.e(TAG, "dealWithCheckResult error", it)
            }
        }
    }
}
