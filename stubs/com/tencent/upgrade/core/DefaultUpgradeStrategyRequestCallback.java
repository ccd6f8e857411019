// Stand-in for the app-upgrade SDK (Shiply upgrade), which can't be had here: shows the update dialog when an update is offered.
package com.tencent.upgrade.core;

import com.tencent.upgrade.bean.UpgradeStrategy;
import com.tencent.upgrade.callback.UpgradeStrategyRequestCallback;
import com.tencent.upgrade.ui.UpgradeDialogActivity;
import com.tencent.upgrade.util.LogUtil;

public class DefaultUpgradeStrategyRequestCallback implements UpgradeStrategyRequestCallback {
    @Override
    public void onReceiveStrategy(UpgradeStrategy strategy) {
        if (strategy != null && UpgradeManager.getInstance().getContext() != null) {
            UpgradeDialogActivity.launch(UpgradeManager.getInstance().getContext(), strategy);
        }
    }

    @Override
    public void onReceivedNoStrategy() {
        LogUtil.d("DefaultUpgradeCallback", "no upgrade");
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        LogUtil.d("DefaultUpgradeCallback", "check fail " + errorCode + " " + errorMsg);
    }
}
