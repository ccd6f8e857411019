package com.ixlefen.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.ixlefen.push.callback.YWPushBindAliasCallback;
import com.ixlefen.push.callback.YWPushCallback;
import com.ixlefen.push.callback.YWPushCallbackManager;
import com.ixlefen.push.callback.YWPushRegisterCallback;
import com.ixlefen.push.callback.YWPushSetTagsCallback;
import com.ixlefen.push.event.report.YWPushParam;
import com.ixlefen.push.event.report.YWReportAPI;
import com.ixlefen.push.event.report.YWReportConfig;
import com.ixlefen.push.net.ServerUrl;
import com.ixlefen.push.net.YWNetHelper;

import java.util.Set;

/**
 * Facade of the push SDK: registers the device with JPush (which answers through JPushReceiver and
 * JPushExtendReceiver), binds alias and tags there and on the push server, and holds the ids and
 * switches the rest of the SDK reads.
 */
public class YWPushSDK {
    public static final String YW_PUSH_APPKEY = "YOUR_PUSH_APP_KEY";

    /**
     * Sequence numbers JPushExtendReceiver tells set (1) and delete (0) results apart by.
     */
    private static final int SEQUENCE_SET = 1;

    private static Context context;
    private static String qimei;
    private static boolean logDebug;
    private static boolean apiDebug;

    public static Context getContext() {
        return context;
    }

    public static String getQimei() {
        return qimei;
    }

    public static void setQimei(String qimei) {
        YWPushSDK.qimei = qimei;
        YWPushParam.qimei = qimei;
    }

    public static void setAccountId(String accountId) {
        YWPushParam.accountId = accountId;
    }

    public static boolean isLogDebug() {
        return logDebug;
    }

    public static boolean isAPIDebug() {
        return apiDebug;
    }

    public static void setDebugMode(boolean logDebug) {
        YWPushSDK.logDebug = logDebug;
    }

    /**
     * apiDebug switches the push server hosts to the test ones.
     */
    public static void setDebugMode(boolean logDebug, boolean apiDebug) {
        YWPushSDK.logDebug = logDebug;
        YWPushSDK.apiDebug = apiDebug;
        ServerUrl.initUrls();
    }

    public static String getYWPushKey(Context context) {
        return YW_PUSH_APPKEY;
    }

    /**
     * The SDK's own version, reported beside its code 242.
     */
    public static String getVersion(Context context) {
        return "2.4.2";
    }

    public static void setPushCallback(YWPushCallback callback) {
        YWPushCallbackManager.getInstance().setPushCallback(callback);
    }

    /**
     * The callback is answered when JPush reports its connection (see JPushReceiver).
     */
    public static void registerPush(Context context, String qimei, String oaid, String accountId,
                                    String appVersion, int appVersionCode, YWPushRegisterCallback callback) {
        YWPushSDK.context = context.getApplicationContext();
        setQimei(qimei);
        setAccountId(accountId);
        YWPushParam.imei = oaid;
        YWPushParam.token = appVersion;
        YWPushParam.version = appVersionCode;
        YWPushCallbackManager.getInstance().setRegisterCallback(callback);
        if (!YWReportAPI.isInitialized()) {
            YWReportAPI.init(YWPushSDK.context, new YWReportConfig.Builder(ServerUrl.getBatchReportUrl()).build());
        }
        JPushInterface.init(YWPushSDK.context);
    }

    public static void startPush(Context context) {
        JPushInterface.resumePush(context);
    }

    public static void bindAlias(Context context, String alias, YWPushBindAliasCallback callback) {
        YWPushCallbackManager.getInstance().setBindAliasCallback(callback);
        JPushInterface.setAlias(context, SEQUENCE_SET, alias);
        YWNetHelper.bindAlias(getYWPushKey(context), qimei, alias, "");
    }

    public static void setTags(Context context, Set<String> tags, YWPushSetTagsCallback callback) {
        YWPushCallbackManager.getInstance().setSetTagsCallback(callback);
        JPushInterface.setTags(context, SEQUENCE_SET, tags);
        YWNetHelper.bindTags(getYWPushKey(context), qimei, tags, "");
    }
}
