// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: init parameters and the app property keys.
package com.tencent.qmethod.monitor.base;

import android.app.Application;

import com.tencent.qmethod.pandoraex.monitor.AutoStartMonitor;

public class PMonitorInitParam {
    public final String appId;
    public final String appKey;
    public final Application context;
    public boolean openApiInvokeAnalyse;
    public AutoStartMonitor.ComponentStartListener autoStartListener;

    private PMonitorInitParam(String appId, String appKey, Application context) {
        this.appId = appId;
        this.appKey = appKey;
        this.context = context;
    }

    public enum Property {
        APP_USER_ID, APP_VERSION, APP_RDM_UUID, APP_UNIQUE_ID, SYS_MODEL, SYS_BRAND, SYS_VERSION_INT
    }

    public static class Builder {
        private final PMonitorInitParam param;

        public Builder(String appId, String appKey, Application context) {
            param = new PMonitorInitParam(appId, appKey, context);
        }

        public Builder setIsOpenApiInvokeAnalyse(boolean open) {
            param.openApiInvokeAnalyse = open;
            return this;
        }

        public Builder setAutoStartListener(AutoStartMonitor.ComponentStartListener listener) {
            param.autoStartListener = listener;
            return this;
        }

        public PMonitorInitParam build() {
            return param;
        }
    }
}
