// Stand-in for the X5 web view SDK (TBS): hands each call on to android.webkit. A value callback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
