/*
 * Abstracts a web view: user agent, JavaScript interface removal, URL loading.
 */
package com.qq.reader.component.offlinewebview.web.core;

public interface IWebView {
     void setUA(String ua);
     void removeJavascriptInterface(String name);

     void loadUrl(String url);
}
