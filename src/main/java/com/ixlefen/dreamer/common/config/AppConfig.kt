/*
 * Holds one process-wide Delegate that supplies the business config map. setDelegate must run
 * before getConfigMap, which otherwise throws IllegalStateException, and a later setDelegate call
 * replaces the earlier delegate.
 */
package com.ixlefen.dreamer.common.config

import java.util.HashMap

/**
 * 全局业务相关配置
 */
object AppConfig {

    private var delegate: Delegate? = null

    fun isInitialized() = delegate != null

    fun setDelegate(delegate: Delegate) {
        this.delegate = delegate
    }

    private fun checkInitialized() {
        if (delegate == null) {
            throw IllegalStateException("Call WebConfig.init() first!")
        }
    }

    fun getConfigMap(): HashMap<String, String> {
        checkInitialized()
        return delegate!!.getConfigs()
    }

    interface Delegate {
        fun getConfigs(): HashMap<String, String>
    }
}
