/*
 * Starts screens from an Activity. The log manager, login and capture screens use an explicit
 * Intent passed to jumpWithParameter. The help center opens as a web page through the IWebApi
 * router service. jumpWithParameter copies a JumpActivityParameter's flags, qurl and deep-link
 * state onto the intent, then uses the request code to choose between startActivity and
 * startActivityForResult.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.zxing.client.android.CaptureActivity;
import com.qq.reader.activity.LogManagerActivity;
import com.qq.reader.login.client.impl.XXLoginActivity;
import com.xx.reader.api.bean.JumpActivityParameter;
import com.xx.reader.appconfig.ServerUrl;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.web.api.IWebApi;

public class JumpActivityUtil {

    public static void jumpWithParameter(Activity activity,Intent intent,JumpActivityParameter parameter) {
        // A null parameter becomes a fresh JumpActivityParameter, whose getters then supply the
        // flags and request code.
        if (parameter == null) {
            parameter = new JumpActivityParameter();
        }
        // setFlags replaces every flag already set on the intent.
        intent.setFlags(parameter.getFlag());
        // The qurl extra is added only when it is non-empty, while key_deeplink is always written.
        if (!TextUtils.isEmpty(parameter.getQurl())) {
            intent.putExtra("URL_DATA_QURL", parameter.getQurl());
        }
        intent.putExtra("key_deeplink",parameter.isFromDeepLink());
        // A request code of -1 means no result is wanted. Any other value, such as 20010 from
        // jumpToCapture, starts the activity for a result.
        if (parameter.getRequestCode() != -1) {
            activity.startActivityForResult(intent, parameter.getRequestCode());
        } else {
            activity.startActivity(intent);
        }
    }

    public static void jumpToPage(Activity activity, String eu, JumpActivityParameter parameter){
    }

    public static void jumpToHelpCenter(Activity activity, int id) {
        // For id 12 the page is ServerUrl.h5ToolUrl followed by "helpCenter/detail?id=12".
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the web activity forward.
        YWRouter.getService(IWebApi.class).startWebActivityWithParameter(activity, ServerUrl.h5ToolUrl + "helpCenter/detail?id=" + id, new JumpActivityParameter().setFlag(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    public static void jumpToLogManager(Activity activity, JumpActivityParameter parameter) {
        Intent intent = new Intent();
        intent.setClass(activity, LogManagerActivity.class);
        jumpWithParameter(activity, intent, parameter);
    }

    public static void jumpToLogin(Activity activity, JumpActivityParameter parameter) {
        Intent intent = new Intent();
        intent.setClass(activity, XXLoginActivity.class);
        jumpWithParameter(activity, intent, parameter);
    }

    public static void jumpToCapture(Activity activity, boolean isRescan, JumpActivityParameter parameter) {
        Intent intent = new Intent();
        intent.putExtra("SCAN_RESCAN", isRescan);
        // A rescan always uses request code 20010 and overwrites any code in the caller's
        // parameter object. A first scan keeps the caller's code.
        if (isRescan) {
            if (parameter == null) {
                parameter = new JumpActivityParameter();
            }
            parameter.setRequestCode(20010);
        }
        intent.setClass(activity, CaptureActivity.class);
        jumpWithParameter(activity, intent, parameter);
    }

}
