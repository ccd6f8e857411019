// Stand-in for the X5 web view SDK (TBS): hands each call on to android.webkit. The web view extension type.
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
}
