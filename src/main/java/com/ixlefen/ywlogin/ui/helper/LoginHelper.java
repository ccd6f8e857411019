/*
 * Starts the login screens from a caller's Activity. The two phone entry points write their
 * options and result callback into the YWLoginAutoConfig and PhoneCodeConfig singletons, then open
 * PhoneCodeActivity with a bare intent, so those singletons must be set before the start. The
 * general entry opens LoginActivity for a result and carries its options as string intent extras
 * instead.
 */
package com.ixlefen.ywlogin.ui.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.model.YWLoginAutoConfig;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.activity.LoginActivity;
import com.ixlefen.ywlogin.ui.phone.PhoneCodeActivity;
import com.ixlefen.ywlogin.ui.phone.PhoneCodeConfig;
import com.ixlefen.ywlogin.ui.utils.YWLoginLog;

import java.util.Set;

public class LoginHelper {

    /**
     * Follows the same steps as phoneLogin, except that phone-code login is set to false and no
     * impression event is logged; both methods turn skipping off and neither checks isFinishing.
     */
    public static void phoneBind(final Activity activity, ContentValues contentValues, final DefaultYWCallback callback) {
        if (activity == null || activity.getApplication() == null) {
            YWLoginLog.e("当前调用的activity 不能为空");
            return;
        }
        YWLoginAutoConfig.getInstance().setSupportSkip(false);
        YWLoginAutoConfig.getInstance().setPhoneCodeLogin(false);
        PhoneCodeConfig.getInstance().parseContentValues(contentValues);
        PhoneCodeConfig.getInstance().setOnlyPhoneCodeLogin(true);
        PhoneCodeConfig.getInstance().setCallback(callback);
        Intent intent= new Intent(activity, PhoneCodeActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.ywlogin_slide_in_right, R.anim.ywlogin_slide_out_left);
    }
    public static void phoneLogin(final Activity activity, ContentValues contentValues, final DefaultYWCallback callback) {
        if (activity == null || activity.getApplication() == null) {
            YWLoginLog.e("当前调用的activity 不能为空");
            return;
        }
        YWLoginMtaUtil.onImpression("UnicomLoginActivity","","直接进入手机验证码登录页面-触发");

        YWLoginAutoConfig.getInstance().setSupportSkip(false);
        YWLoginAutoConfig.getInstance().setPhoneCodeLogin(true);
        PhoneCodeConfig.getInstance().parseContentValues(contentValues);
        PhoneCodeConfig.getInstance().setOnlyPhoneCodeLogin(true);
        PhoneCodeConfig.getInstance().setCallback(callback);
        // The intent carries no extras, so contentValues reaches the screen only through
        // parseContentValues above.
        Intent intent= new Intent(activity, PhoneCodeActivity.class);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.ywlogin_slide_in_right, R.anim.ywlogin_slide_out_left);
    }

    public static void startYWLoginActivity(Activity activity, int requestCode) {
        startYWLoginActivity(activity, requestCode, null);
    }

    public static void startYWLoginActivity(Activity activity, int requestCode,ContentValues contentValues) {
        // Unlike the phone entries, this also rejects a finishing activity, in which case no
        // screen starts and the caller gets no result.
        if (activity == null || activity.isFinishing() || activity.getApplication() == null) {
            YWLoginLog.e("当前调用的activity 不能为空");
            return;
        }

        Intent intent = new Intent(activity, LoginActivity.class);
        // This is written before the loop, so a contentValues key named requestCode replaces this
        // int with a string extra.
        intent.putExtra("requestCode", requestCode);

        if(contentValues != null) {
            Set<String> keys =  contentValues.keySet();
            for(String key : keys ) {
                // Null values are skipped and every other value is stored as its toString(); for
                // example, an Integer 3 arrives as the extra "3".
                if(contentValues.get(key) != null) {
                    intent.putExtra(key,contentValues.get(key).toString());
                }
            }
        }

        activity.startActivityForResult(intent, requestCode);

    }
}
