/*
 * Decides per key whether the app was installed after a timestamp stored under "t_s_t" in that
 * key's ConfigStore. getInstance keeps one gate per key in a shared map, and isNewInstall caches
 * its answer in checked and newInstall. forceNew turns any answer to true without changing the
 * cached value.
 */
package com.ixtatix.star.install;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ixtatix.star.info.DefaultSdkInfo;
import com.ixtatix.star.store.ConfigStore;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 安装时间监控
 */
public class InstallTimeGate {
    public static final Map<String, InstallTimeGate> instances = new ConcurrentHashMap<>();
    public final String key;

    public boolean newInstall = false;
    public boolean checked;
    public boolean forceNew = false;

    public static synchronized InstallTimeGate getInstance(String key) {
        InstallTimeGate is = instances.get(key);
        if (is == null) {
            is = new InstallTimeGate(key);
            instances.put(key, is);
        }
        return is;
    }

    public InstallTimeGate(String key) {
        this.key = key;
    }

    public boolean isNewInstall() {
        boolean result = false;
        if (checked) {
            result = newInstall;
        } else {
                // A stored 0 leaves checked false, so the check runs again on the next call and
                // returns false meanwhile.
                long installTime = ConfigStore.getInstance(key).getLong("t_s_t");
                if (installTime != 0) {
                    Context ctx = DefaultSdkInfo.getInstance().getContext();
                    long firstInstallTime = 0;
                    if (ctx != null) {
                        String packageName = ctx.getPackageName();
                        try {
                            PackageInfo packageInfo = InstalledAppListMonitor.getPackageInfo(ctx.getPackageManager(), packageName, 0);
                            firstInstallTime = packageInfo.firstInstallTime;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Set even when the context is missing or the lookup threw, which fixes the
                    // answer at false since firstInstallTime stays 0.
                    checked = true;
                    // Stored 1000 and firstInstallTime 2000 give true; equal values give false.
                    result = firstInstallTime > installTime ? true : false;
                }

        }
        newInstall = result;
        return result || forceNew;
    }

}
