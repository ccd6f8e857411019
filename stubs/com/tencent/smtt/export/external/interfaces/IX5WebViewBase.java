// Stand-in for the X5 web view SDK (TBS): hands each call on to android.webkit. The hit test result type.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebViewBase {
    class HitTestResult {
        private String data;

        public String getData() {
            return data;
        }
    }
}
