package com.xx.pay.payinject;

import com.xx.pay.youngermode.IReturnYoungerModeCallback;

/**
 * Injected through YWPayRunTime.setYoungerMode; checkYoungerMode hands its result back as an int
 * code to IReturnYoungerModeCallback.onResult.
 */
public interface IYoungerMode {

    /**
     * 是否为少年模式
     *
     * @return true or false
     */
    boolean isYoungerMode();

    /**
     * 检查是否可以打开对应的数据
     *
     * @param type     类型
     * @param dataId   数据ID
     * @param callback 回调
     */
    void checkYoungerMode(int type, String dataId, IReturnYoungerModeCallback callback);
}
