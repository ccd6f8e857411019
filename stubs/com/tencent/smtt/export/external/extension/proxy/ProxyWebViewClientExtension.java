// Stand-in for the X5 web view SDK (TBS): hands each call on to android.webkit. Base of a web view client extension.
package com.tencent.smtt.export.external.extension.proxy;

public class ProxyWebViewClientExtension {
}
