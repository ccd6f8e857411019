/*
 * Defines Callback, which reports a support flag and a message.
 */
package com.ixlefen.component.imageloader

/**
 * @description webp 格式是否支持检测
 *
 */
class WebpSupportChecker {

    interface Callback {
        fun onResult(isSupport: Boolean, msg: String)
    }

    companion object

}
