// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: keeps the init parameters, app properties, rules and the privacy-consent flag; sends nothing out.
package com.tencent.qmethod.monitor;

import com.tencent.qmethod.monitor.base.PMonitorInitParam;
import com.tencent.qmethod.monitor.config.RuleConfig;
import com.tencent.qmethod.monitor.config.shiply.c_1;
import com.tencent.qmethod.pandoraex.api.PandoraEx;
import com.tencent.qmethod.pandoraex.splitmodules.SplitModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PMonitor {
    public static final RuleConfig config = new RuleConfig();
    public static boolean hasAgreeUserPolicy = false;
    private static final Map<PMonitorInitParam.Property, String> properties = new HashMap<>();
    private static final List<c_1> listeners = new ArrayList<>();
    private static final SplitGranter splitGranter = new SplitGranter();

    public static RuleConfig getConfig() {
        return config;
    }

    public static synchronized void init(PMonitorInitParam param) {
        config.context = param.context;
        config.appId = param.appId;
        config.appKey = param.appKey;
        PandoraEx.setApplicationContext(param.context);
    }

    public static void setAllowPolicy(boolean allow) {
        hasAgreeUserPolicy = allow;
        List<c_1> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (c_1 listener : copy) {
            listener.onPrivacyPolicyAgree(allow);
        }
    }

    public static void registerConfigChangeListener(c_1 listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void updateAppProperty(PMonitorInitParam.Property property, String value) {
        synchronized (properties) {
            properties.put(property, value);
        }
    }

    public static String getAppProperty(PMonitorInitParam.Property property) {
        synchronized (properties) {
            String value = properties.get(property);
            return value == null ? "unknown" : value;
        }
    }

    public static void appendTag(String tag, boolean isAsync, long timeStamp) {
    }

    public static SplitGranter splitGranter() {
        return splitGranter;
    }

    public static class SplitGranter {
        private final Map<String, List<String>> modules = new HashMap<>();

        public synchronized void innerAddModule(String name, boolean useSubModule,
                                                SplitModule.ISubModulePermissionManager manager, List<String> permissions) {
            modules.put(name, new ArrayList<>(permissions));
        }
    }
}
