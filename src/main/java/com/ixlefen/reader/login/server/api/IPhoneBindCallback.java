package com.ixlefen.reader.login.server.api;

import org.jetbrains.annotations.NotNull;

/**
 * 手机号绑定回调
 */
public interface IPhoneBindCallback {
    /**
     * 绑定成功的回调
     */
    void onBindSuccess();

    /**
     * 绑定结果的回调
     */
    void onBindResult(int resultCode, @NotNull String msg);

    /**
     * 绑定失败的回调
     */
    void onError(int errCode, @NotNull String errMsg);
}
