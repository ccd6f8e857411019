package com.ixlefen.dreamer.iminit;

import android.content.Context;

import com.qq.reader.component.logger.Logger;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuicore.interfaces.TUILoginConfig;
import com.ixlefen.baseutil.ext.JsonUtilKt;
import com.ixlefen.component.UIReaderTaskListenerWrapper;
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.dreamer.iminit.bean.IMUserData;
import com.ixlefen.dreamer.iminit.inter.IMInitListener;
import com.ixlefen.dreamer.iminit.net.GetIMSdkInfoTask;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetches IM credentials, validates them, stores the user, then logs in to the Tencent TUI IM SDK.
 * State is static, so all callers share one current user.
 */
public final class IMSDKInitSingleton {
    @NotNull
    public static final IMSDKInitSingleton INSTANCE;
    /**
     * Set by fetchImSdkInfo after validation and before login starts, so it stays set even if the
     * IM login then fails.
     */
    @Nullable
    private static IMUserData.IMUser currentUser;

    static {
        INSTANCE = new IMSDKInitSingleton();
    }

    private IMSDKInitSingleton() {
    }

    public static final void startLogin(Context context, IMUserData.IMUser user, IMInitListener imInitListener) {
        loginToIm(context, user, imInitListener);
    }

    public static final void setCurrentUser(IMUserData.IMUser iMUser) {
        currentUser = iMUser;
    }

    @JvmStatic
    public static final void fetchImSdkInfo(@Nullable final Context appContext, @Nullable final IMInitListener initListener) {
        GetIMSdkInfoTask task = new GetIMSdkInfoTask(new UIReaderTaskListenerWrapper(new ReaderJSONNetTaskListener() {

            @Override
            public void onConnectionError(@Nullable ReaderProtocolTask task, @Nullable Exception e) {
                Logger.i("ImInitUtil", "getIMSdkInfo onConnectionError" + (e == null ? null : e.getMessage()), true);
                if (initListener != null) {
                    // Network failures are reported with code -1.
                    initListener.onFailed(-1, "getIMSdkInfo，获取im sdk信息 失败");
                }
            }

            @Override
            public void onConnectionRecieveData(@Nullable ReaderProtocolTask task, @Nullable String data, long errorCode) {
                Logger.i("ImInitUtil", "getIMSdkInfo onConnectionRecieveData" + data, true);
                int code = JsonUtilKt.parseCode(data);
                // Any non-zero response code is passed to the listener as the error code.
                if (code != 0) {
                    if (initListener != null) {
                        initListener.onFailed(code, "getIMSdkInfo，获取im sdk信息失败,code:" + code);
                    }
                    return;
                }
                IMUserData userData = JsonUtilKt.toObject(data, IMUserData.class);
                IMUserData.IMUser imUser = userData == null ? null : userData.getImUser();
                boolean invalid = false;
                // A zero sdkAppId counts as missing credentials. Failures from here on report code
                // 0, because the response code already passed the check.
                if (imUser == null || imUser.getSdkAppId() == 0) {
                    if (initListener != null) {
                        initListener.onFailed(code, "getIMSdkInfo，获取im sdk信息失败，imUser 数据异常 " + imUser);
                    }
                    return;
                }
                String userId = imUser.getUserId();
                boolean userIdEmpty = true;
                if (!(userId == null || userId.isEmpty())) {
                    userIdEmpty = false;
                }
                // Login needs both userId and userSign; null and empty values are rejected alike.
                if (userIdEmpty || imUser.getUserSign() == null || imUser.getUserSign().isEmpty()) {
                    invalid = true;
                }
                if (invalid) {
                    if (initListener != null) {
                        initListener.onFailed(code, "getIMSdkInfo，获取im sdk信息失败，imUser 数据异常 " + imUser);
                        return;
                    }
                    return;
                }
                IMSDKInitSingleton.setCurrentUser(imUser);
                Context it = appContext;
                // Only the application context is passed on; a null appContext makes loginToIm
                // return without calling the listener.
                Context applicationContext = it == null ? null : it.getApplicationContext();
                IMSDKInitSingleton.startLogin(applicationContext, imUser, initListener);
            }
        }));
        ReaderTaskHandler.getInstance().addTask(task);
    }

    /**
     * Default TUILoginConfig with no options changed.
     */
    private final TUILoginConfig createLoginConfig() {
        TUILoginConfig tUILoginConfig = new TUILoginConfig();
        return tUILoginConfig;
    }

    @Nullable
    public final IMUserData.IMUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Reflects the IM SDK's own login state, not whether currentUser is set.
     */
    @JvmStatic
    public static final boolean isLogined() {
        return TUILogin.isUserLogined();
    }

    @JvmStatic
    private static final void loginToIm(Context appContext, final IMUserData.IMUser imUser, final IMInitListener initListener) {
        int sdkAppId = imUser.getSdkAppId();
        String userId = imUser.getUserId();
        String userSign = imUser.getUserSign();
        Context it = appContext;
        // Without a context nothing happens: the listener receives neither onSuccess nor onFailed.
        if (it == null) {
            return;
        }
        TUILogin.login(it, sdkAppId, userId, userSign, INSTANCE.createLoginConfig(), new TUICallback() {

            @Override
            public void onError(int errorCode, @Nullable String errorMessage) {
                Logger.i("ImInitUtil", "loginToIMSdk 腾讯IM SDK 登录失败 errorCode = " + errorCode + " errorMessage = " + errorMessage, true);
                IMInitListener iMInitListener = initListener;
                if (iMInitListener != null) {
                    iMInitListener.onFailed(errorCode, "loginIM 失败 " + errorMessage);
                }
            }

            @Override
            public void onSuccess() {
                Logger.i("ImInitUtil", "loginToIMSdk 腾讯IM SDK 登录成功", true);
                IMInitListener iMInitListener = initListener;
                if (iMInitListener != null) {
                    // Success hands back the same user object that was stored as currentUser.
                    iMInitListener.onSuccess(imUser);
                }
            }
        });
    }
}
