// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: holds the listener type the app registers; no component start is watched.
package com.tencent.qmethod.pandoraex.monitor;

public class AutoStartMonitor {
    public static class AutoStartBean {
    }

    public interface ComponentStartListener {
        void onFirstStart(AutoStartBean autoStartBean, Object originObj, Object[] args);
    }
}
