package com.qq.reader.common.qurl;

import android.app.Activity;

import com.xx.reader.api.bean.JumpActivityParameter;

/**
 * URL服务分发器接口
 */
public interface IUrlServerDispatcher {
    // 解析出异常
    void onParseException(String message);

    // Qurl
    void onUrlLog(Activity activity, String qurl);

    // 解析参数
    void onJumpParameter(Activity activity, JumpActivityParameter parameter);

    // 解析完成
    void onJumpFinish(Activity activity, JumpActivityParameter parameter);
}
