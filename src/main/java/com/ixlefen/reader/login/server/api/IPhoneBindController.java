package com.ixlefen.reader.login.server.api;

import android.app.Activity;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

/**
 * 手机号绑定入口类
 */
public interface IPhoneBindController {
    /**
     * 手机号绑定接口
     * @param activity 启动绑定的Activity
     * @param bundle 绑定参数
     * @param phoneBindCallback 绑定回调
     */
    void bindPhone(@NotNull Activity activity, @NotNull Bundle bundle, @NotNull IPhoneBindCallback phoneBindCallback);

    /**
     * 自动绑定手机号
     * @param bundle 绑定参数
     * @param phoneBindCallback 绑定回调
     */
    void autoBindPhone(@NotNull Bundle bundle, @NotNull IPhoneBindCallback phoneBindCallback);
}
