// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: the app-state registration type.
package com.tencent.qmethod.monitor.base.defaultImpl;

public interface IAppStateInit {
    void init();

    void register(IAppStateCallback callback);
}
