// Stand-in for the app-upgrade SDK (Shiply upgrade), which can't be had here: there is no upgrade server here, so a check finds no update; an update
// reaches the app only when a test hands a strategy to the app's callback.
package com.tencent.upgrade.core;

import android.content.Context;

import com.tencent.upgrade.bean.UpgradeConfig;
import com.tencent.upgrade.callback.UpgradeStrategyRequestCallback;
import com.tencent.upgrade.util.LogUtil;

import java.util.Map;

public class UpgradeManager {
    private static final UpgradeManager INSTANCE = new UpgradeManager();
    private volatile Context context;
    private volatile UpgradeConfig config;

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, UpgradeConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        LogUtil.logger = config.customLogger;
    }

    public boolean hasInitialedOrNot() {
        return context != null;
    }

    public Context getContext() {
        return context;
    }

    public void checkUpgrade(boolean forceRequest, Map<String, String> extra, UpgradeStrategyRequestCallback callback) {
        if (!hasInitialedOrNot()) {
            callback.onFail(-1, "not initialized");
            return;
        }
        callback.onReceivedNoStrategy();
    }

    public void startDownload() {
        LogUtil.d("UpgradeManager", "download not available here");
    }
}
