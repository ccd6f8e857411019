// Stand-in for the X5 web view SDK (TBS): hands each call on to android.webkit. A JS dialog result.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
