// Stand-in for the app-upgrade SDK (Shiply upgrade), which can't be had here: the settings the app gives.
package com.tencent.upgrade.bean;

import com.tencent.upgrade.callback.Logger;

public class UpgradeConfig {
    public String appId;
    public String userId;
    public long cacheExpireTime;
    public boolean debugMode;
    public boolean allowDownloadOverMobile;
    public Logger customLogger;
}
