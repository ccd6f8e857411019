/*
 * Runnable that loads a stored url with headers into a YFixedWebView.
 */
package com.qq.reader.component.offlinewebview.web;

import java.util.Map;

class LoadUrlTask implements Runnable {

  YFixedWebView webView;
  String url;
  Map headers;

  @Override
  public void run() {
    webView.loadUrl(url, headers);
  }
}
