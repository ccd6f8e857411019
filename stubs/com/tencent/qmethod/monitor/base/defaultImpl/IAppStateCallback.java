// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: the app-state callback type.
package com.tencent.qmethod.monitor.base.defaultImpl;

public interface IAppStateCallback {
    void onForeground();

    void onBackground();
}
