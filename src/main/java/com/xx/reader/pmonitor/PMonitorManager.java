/*
 * Lazily created singleton that sets up the PMonitor monitoring library once per process. init
 * marks itself initialized, registers a global config and an API rule, then builds the init
 * parameters and calls PMonitor.init. The setters forward straight to PMonitor static calls.
 */
package com.xx.reader.pmonitor;

import android.app.Application;
import android.util.Log;

import androidx.annotation.Nullable;

import com.tencent.qmethod.monitor.PMonitor;
import com.tencent.qmethod.monitor.base.PMonitorInitParam;
import com.tencent.qmethod.monitor.config.GeneralRule;
import com.tencent.qmethod.monitor.config.GlobalConfigType;
import com.tencent.qmethod.pandoraex.monitor.AutoStartMonitor;

public class PMonitorManager {

    /**
     * volatile makes double-checked locking publish a fully constructed instance to other threads.
     */
    private static volatile PMonitorManager instance;

    // 是否已经初始化过
    public static boolean initialized = false;

    public static PMonitorManager getInstance() {
        if (instance == null) {
            synchronized (PMonitorManager.class) {
                if (instance == null) {
                    instance = new PMonitorManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Application application) {
        if (initialized) {
            // 只初始化一次
            Log.i("PMonitorManager", "initInAttachBaseCtx: 已经初始化了，直接返回。");
            return;
        }
        // The flag is set before any configuration runs, so if a later step throws, subsequent
        // init calls still return early.
        this.initialized = true;
        Log.i("PMonitorManager", "initInAttachBaseCtx: 真正初始化Rightly合规组件：");

        doNothing();

        // Rules and the scene sample are registered on PMonitor.getConfig() before PMonitor.init
        // is called in initMonitor.
        configureRules();

        initMonitor(application);
    }

    /**
     * @param enable true 允许, false 不允许
     */
    public void setAllowPolicy(boolean enable) {
        PMonitor.setAllowPolicy(enable);
    }


    public void setProductVersion(String productVersion) {
        // A null version is skipped without calling PMonitor.
        if (productVersion != null) {
            Log.i("PMonitorManager", "setProductVersion: productVersion = " + productVersion);
            PMonitor.updateAppProperty(PMonitorInitParam.Property.APP_VERSION, productVersion);
        }
    }

    public void setUniqueId(String uniqueId) {
        PMonitor.updateAppProperty(PMonitorInitParam.Property.APP_UNIQUE_ID, uniqueId);
    }

    private void initMonitor(Application application) {
        PMonitorInitParam.Builder builder = new PMonitorInitParam.Builder("YOUR_APP_ID",
                "YOUR_APP_KEY", application);

        builder.setIsOpenApiInvokeAnalyse(true);

        // A first-start listener is registered, but its callback body is empty.
        builder.setAutoStartListener(new AutoStartMonitor.ComponentStartListener() {
            @Override
            public void onFirstStart(AutoStartMonitor.AutoStartBean autoStartBean, @Nullable Object originObj, @Nullable Object[] args) {
            }
        });


        // Sets sampling for the "func_auto_monitor" scene with arguments 0.05 and 100 before init.
        PMonitor.getConfig().updateSceneSample("func_auto_monitor", 0.05D, 100);
        PMonitor.init(builder.build());
    }

    private void configureRules() {
        PMonitor.getConfig().addGlobalConfig(GlobalConfigType.BAN_NORMAL_NORMAL);

        // Applies GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE to the four listed API identifiers
        // and submits it as one rule.
        PMonitor.getConfig().updateRuleForAPI(
                "BU#MODEL",
                "SM#G_SL#I",
                "LM#REQ_LOC_UP#SLFL",
                "LM#RE_UP#L")
                .rule(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE).submitRule();
    }

    private void doNothing() {
    }

}
