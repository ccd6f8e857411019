// Stand-in for the app-upgrade SDK (Shiply upgrade), which can't be had here: the answer to an update check.
package com.tencent.upgrade.callback;

import com.tencent.upgrade.bean.UpgradeStrategy;

public interface UpgradeStrategyRequestCallback {
    void onReceiveStrategy(UpgradeStrategy strategy);

    void onReceivedNoStrategy();

    void onFail(int errorCode, String errorMsg);
}
