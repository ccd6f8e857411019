/*
 * Receives JPush operation results and command messages and routes them to the callbacks held by
 * the YWPushCallbackManager singleton. Alias and tag results are told apart by the sequence number
 * carried with the result: 1 marks a set or add, and 0 marks a delete. Each goes to its own
 * success or failure callback, and set or add failures are also sent to LogReport. Command results
 * carry vendor push tokens, which are saved through TokenHelper when the device supports that
 * vendor.
 */
package com.ixlefen.push.receiver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.ixlefen.push.TokenHelper;
import com.ixlefen.push.callback.YWPushCallbackManager;
import com.ixlefen.push.logreport.LogReport;
import com.ixlefen.push.util.DeviceBrandUtil;
import com.ixlefen.push.util.YWPushLog;

import java.util.HashMap;
import java.util.Map;

/**
 * JPushMessageReceiver children class
 * 1. onAliasOperatorResult
 * 2. onCheckTagOperatorResult
 * 3. onCommandResult
 * 4. onMobileNumberOperatorResult
 * 5. onTagOperatorResult
 */
public class JPushExtendReceiver extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        if (jPushMessage == null) {
            return;
        }
        YWPushLog.logDebug("onAliasOperatorResult: " + jPushMessage.toString());
        // Sequence values other than 1 and 0 match no case, so only the debug log above runs for
        // them.
        switch (jPushMessage.getSequence()) {
            case 1://设置别名
                // With no bind callback registered the result is dropped, and no error report is
                // sent either, since the return comes before the failure branch.
                if (YWPushCallbackManager.getInstance().getBindAliasCallback() == null) {
                    return;
                }
                // When LogReport is enabled, a success (code 0) is rewritten to -1, so the failure
                // callback and reportError run instead of onSuccess.
                if (LogReport.isEnabled() && jPushMessage.getErrorCode() == 0) {
                    jPushMessage.setErrorCode(-1);
                }
                if (jPushMessage.getErrorCode() == 0) {
                    YWPushCallbackManager.getInstance().getBindAliasCallback().onSuccess();
                } else {
                    // The callback gets the JPush error code with an empty message; the full
                    // message text goes only into the report.
                    YWPushCallbackManager.getInstance().getBindAliasCallback().onFailure(jPushMessage.getErrorCode(), "");
                    Map<String, String> extras = new HashMap<>();
                    // The report extras carry a channel entry of "5"; the same entry is sent from
                    // the tag failure path and from JPushReceiver's parse failures.
                    extras.put("channel", String.valueOf(5));
                    LogReport.reportError("set_alias", jPushMessage.getErrorCode(), jPushMessage.toString(), extras);
                }
                break;
            // Delete results are never rewritten by the LogReport check and never reported, unlike
            // set results.
            case 0:// 删除别名
                if (YWPushCallbackManager.getInstance().getUnBindAliasCallback() == null) {
                    return;
                }
                if (jPushMessage.getErrorCode() == 0) {
                    YWPushCallbackManager.getInstance().getUnBindAliasCallback().onSuccess();
                } else {
                    YWPushCallbackManager.getInstance().getUnBindAliasCallback().onFailure(jPushMessage.getErrorCode(), "");
                }
                break;
        }

    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        // The result is only logged; no callback is invoked for tag checks.
        YWPushLog.logDebug("onCheckTagOperatorResult: " + jPushMessage.toString());
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        YWPushLog.logDebugWithTag("JPushExtendReceiver", "[onCommandResult] " + cmdMessage);
        if (cmdMessage == null) {
            return;
        }
        // Only command 0x2710 (10000 in decimal) is handled; every other command is ignored after
        // the log line above.
        if (cmdMessage.cmd != 0x2710) {
            return;
        }
        Bundle bundle = cmdMessage.extra;
        if (bundle == null) {
            return;
        }
        String token = bundle.getString("token");
        // Bundle.getInt returns 0 when the key is missing, which matches no case and leaves the
        // name as "unkown" with no token saved.
        int platform = cmdMessage.extra.getInt("platform");
        String platformName = "unkown";
        // Stays false for platforms 3, 6, 8 and any unlisted value, so their tokens are logged but
        // never saved.
        boolean shouldCheckRegisterToken = false;
        switch (platform) {
            case 1:
                platformName = "小米";
                // For example, platform 1 saves its token only if isXiaomiSupported reports true
                // for this device.
                shouldCheckRegisterToken = DeviceBrandUtil.isXiaomiSupported(context);
                break;
            case 2:
                platformName = "华为";
                shouldCheckRegisterToken = DeviceBrandUtil.isHuaweiSupported(context);
                break;
            case 3:
                platformName = "魅族";
                break;
            case 4:
                platformName = "OPPO";
                shouldCheckRegisterToken = DeviceBrandUtil.isOppoSupported(context);
                break;
            case 5:
                platformName = "VIVO";
                shouldCheckRegisterToken = DeviceBrandUtil.isVivoSupported(context);
                break;
            case 6:
                platformName = "ASUS";
                break;
            case 7:
                platformName = "HONOR";
                shouldCheckRegisterToken = DeviceBrandUtil.isHonorSupported(context);
                break;
            case 8:
                platformName = "FCM";
                break;
        }
        // Both a non-empty token and a supported platform are needed; for example, platform 2 with
        // an empty token saves nothing.
        if (!TextUtils.isEmpty(token) && shouldCheckRegisterToken) {
            TokenHelper.saveVendorToken(token);
        }
        // Logged for every command that gets this far, including tokens that were not saved.
        YWPushLog.logDebugWithTag("JPushExtendReceiver", "获取到 " + platformName + " 的token:" + token);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
        // Only logged; mobile-number results reach no callback.
        YWPushLog.logDebug("onMobileNumberOperatorResult: " + jPushMessage.toString());
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        if (jPushMessage == null) {
            return;
        }
        YWPushLog.logDebug("onTagOperatorResult: " + jPushMessage.toString());
        // Same sequence convention as alias results: 1 is an add, 0 is a delete, and other values
        // are only logged.
        switch (jPushMessage.getSequence()) {
            case 1:// 标签添加
                if (YWPushCallbackManager.getInstance().getSetTagsCallback() == null) {
                    return;
                }
                // As on the alias path, an enabled LogReport turns a successful add into error -1,
                // so the failure callback and the set_tag report run.
                if (LogReport.isEnabled() && jPushMessage.getErrorCode() == 0) {
                    jPushMessage.setErrorCode(-1);
                }
                if (jPushMessage.getErrorCode() == 0) {
                    YWPushCallbackManager.getInstance().getSetTagsCallback().onSuccess();
                } else {
                    YWPushCallbackManager.getInstance().getSetTagsCallback().onFailure(jPushMessage.getErrorCode(), "");
                    Map<String, String> extras = new HashMap<>();
                    extras.put("channel", String.valueOf(5));

                    LogReport.reportError("set_tag", jPushMessage.getErrorCode(), jPushMessage.toString(), extras);
                }
                break;
            case 0:// 标签删除
                // Without a delete callback the result is dropped; delete failures are passed to
                // the callback but never reported.
                if (YWPushCallbackManager.getInstance().getDeleteTagsCallback() == null) {
                    return;
                }
                if (jPushMessage.getErrorCode() == 0) {
                    YWPushCallbackManager.getInstance().getDeleteTagsCallback().onSuccess();
                } else {
                    YWPushCallbackManager.getInstance().getDeleteTagsCallback().onFailure(jPushMessage.getErrorCode(), "");
                }
                break;
        }


    }
}
