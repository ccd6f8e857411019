// Stand-in for the chat UI kit's core (tuicore) login: logs the user in to the IM (com.tencent.imsdk stand-in)
// and tells the login listeners how the connection went.
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuicore.interfaces.TUILoginConfig;
import com.tencent.qcloud.tuicore.interfaces.TUILoginListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUILogin {
    private static final List<TUILoginListener> loginListeners = new CopyOnWriteArrayList<>();

    public static void login(Context context, int sdkAppId, String userId, String userSig, TUILoginConfig config, TUICallback callback) {
        TUIConfig.setAppContext(context);
        for (TUILoginListener listener : loginListeners) {
            listener.onConnecting();
        }
        // Logs in straight away and leaves config unused, unlike the kit's TUILogin, which first
        // initialises the IM SDK with the app id and this config.
        V2TIMManager.getInstance().login(sdkAppId, userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                for (TUILoginListener listener : loginListeners) {
                    listener.onConnectSuccess();
                }
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                for (TUILoginListener listener : loginListeners) {
                    listener.onConnectFailed(code, desc);
                }
                callback.onError(code, desc);
            }
        });
    }

    public static void logout(TUICallback callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    public static boolean isUserLogined() {
        return V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED;
    }

    public static void addLoginListener(TUILoginListener listener) {
        loginListeners.add(listener);
    }
}
