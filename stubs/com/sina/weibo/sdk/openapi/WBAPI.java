// Stand-in for the Weibo open SDK (its served build needs native libraries the JVM can't load): the Weibo app is
// absent here, so nothing is shared unless a test installs it; a share's result comes back through the app's
// own doResultIntent callback. Checks for the Weibo app and hands a share to it.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

class WBAPI implements IWBAPI {
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final int REQUEST_CODE_SHARE = 10001;
    private final Context context;
    private AuthInfo authInfo;

    WBAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void registerApp(Context context, AuthInfo authInfo, SdkListener listener) {
        this.authInfo = authInfo;
        if (listener != null) {
            listener.onInitSuccess();
        }
    }

    @Override
    public void setLoggerEnable(boolean enable) {
    }

    @Override
    public boolean isWBAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
        if (!isWBAppInstalled()) {
            return;
        }
        Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY").setPackage(WEIBO_PACKAGE);
        activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
    }

    @Override
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (callback == null || intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
            return; // not Weibo's answer
        }
        int code = intent.getIntExtra("_weibo_resp_errcode", 1);
        if (code == 0) {
            callback.onComplete();
        } else if (code == 2) {
            callback.onError(new UiError(code, intent.getStringExtra("_weibo_resp_errstr"), null));
        } else {
            callback.onCancel();
        }
    }
}
