package com.ixlefen.dreamer.web.utils;

/**
 * Single-method callback through which script results are handed to native code.
 */
public interface JSCallback {

    /**
     * JS回调原生
     *
     * @param function_name javascript回调函数名
     * @param json 回调数据
     */
    void callback(String function_name, Object json);

}
