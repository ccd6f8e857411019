// Stand-in for the QQ open SDK: the QQ app is absent here, so login and share come back cancelled to the app's
// listener; when a test installs QQ, the request goes to it and its activity result is read by onActivityResultData. The API the app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;
    private final String appId;
    private String accessToken;
    private long expiresAt;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * The context and authority are ignored and nothing is kept from them, whereas the QQ SDK
     * keeps the context and uses the authority for the files it shares.
     */
    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
        expiresAt = 0;
    }

    /**
     * The scope is dropped here, whereas the QQ SDK sends it with the login request. Without QQ
     * installed this stub only reports a cancel, where the SDK can fall back to a web login.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        return request(activity, "login", REQUEST_LOGIN, null, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        request(activity, "shareToQQ", REQUEST_QQ_SHARE, params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        request(activity, "publishToQzone", REQUEST_QZONE_SHARE, params, listener);
    }

    private int request(Activity activity, String action, int requestCode, Bundle params, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            if (listener != null) {
                listener.onCancel();
            }
            return -1;
        }
        Intent intent = new Intent("com.tencent.mobileqq." + action).setPackage("com.tencent.mobileqq")
                .putExtra("appid", appId);
        if (params != null) {
            intent.putExtras(params);
        }
        activity.startActivityForResult(intent, requestCode);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != REQUEST_LOGIN && requestCode != 10102
                && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE)) {
            return false;
        }
        String response = data == null ? null : data.getStringExtra("key_response");
        if (resultCode != Activity.RESULT_OK || response == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (Exception e) {
            listener.onError(new UiError(-4, "response is not json", response));
        }
        return true;
    }
}
