/*
 * Holds zebra's process-wide settings in static fields: the Application, the network request
 * adapter, the cache directory and a debug flag. init copies all of them from a Builder. Until
 * then, getNetQuestAdapter and getCacheDir throw RuntimeException, and getAppVersionCode fails on
 * the null application. The Builder works out the cache directory when it is constructed: the
 * external cache dir, or the internal one when that is null, plus "/zebra_cache".
 */
package com.ixlefen.reader.zebra;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.ixlefen.reader.zebra.inter.INetQuestParams;

import java.io.File;
import java.io.InputStream;

public class ZebraConfig {

    public static boolean debugMode = false;
    private static NetQuestAdapter netQuestAdapter;
    private static Application application;
    private static String cacheDir;

    /**
     * 获取 主应用包名对应的 VersionCode 信息
     */
    public static int getAppVersionCode() {
        // Falls back to 1 when the package lookup throws NameNotFoundException; other exceptions
        // are not caught.
        int versionCode = 1;
        try {
            // Looks up this app's own package with flags 0 through
            // InstalledAppListMonitor.getPackageInfo rather than calling the PackageManager
            // directly.
            PackageInfo packageInfo = InstalledAppListMonitor.getPackageInfo(application.getPackageManager(), application.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public interface NetQuestAdapter {
        /**
         * Called off the main thread with request parameters; the returned stream may be null.
         */
        @WorkerThread
        @Nullable
        InputStream request(@NonNull INetQuestParams params) throws Exception;
    }

    /**
     * 获取 接口 网络请求 适配接口
     */
    public static NetQuestAdapter getNetQuestAdapter() {
        if (netQuestAdapter == null) {
            throw new RuntimeException("使用前 请在 Application 中执行 ZebraConfig.init");
        }
        return netQuestAdapter;
    }

    /**
     * 获取 缓存路径
     */
    public static String getCacheDir() {
        if (cacheDir == null) {
            throw new RuntimeException("使用前 请在 Application 中执行 ZebraConfig.init");
        }
        return cacheDir;
    }

    public static void init(Builder builder) {
        application = builder.application;
        netQuestAdapter = builder.netQuestAdapter;
        // debugMode is also a public field, so code can change it directly after init.
        debugMode = builder.debugMode;
        // A Builder given a null adapter passes init without error, but getNetQuestAdapter then
        // throws on first use.
        cacheDir = builder.cacheDir;
    }

    public static class Builder {

        private boolean debugMode = false;
        private NetQuestAdapter netQuestAdapter;
        private Application application;
        private String cacheDir;

        public Builder(Application application, NetQuestAdapter netQuestAdapter) {
            this.application = application;
            this.netQuestAdapter = netQuestAdapter;
            // The application must be non-null, or this constructor throws NullPointerException.
            File baseDir = this.application.getExternalCacheDir();
            if (baseDir == null) {
                baseDir = this.application.getCacheDir();
            }
            // Concatenating a File uses its path, so a cache dir of "/x/cache" gives
            // "/x/cache/zebra_cache".
            cacheDir = baseDir + "/zebra_cache";
        }

        /**
         * Takes effect only if called before init, since init copies the value once.
         */
        public void setDebug(boolean debugMode) {
            this.debugMode = debugMode;
        }
    }
}
