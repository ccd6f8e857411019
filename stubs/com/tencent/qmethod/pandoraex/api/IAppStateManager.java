// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: the app-state interface the app implements.
package com.tencent.qmethod.pandoraex.api;

public interface IAppStateManager {
    boolean isAppOnForeground();
}
