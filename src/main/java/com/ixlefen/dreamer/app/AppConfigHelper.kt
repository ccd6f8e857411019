/*
 * Installs the AppConfig delegate once, so configs are supplied by rebuilding the reader network
 * headers on each request.
 */
package com.ixlefen.dreamer.app

import com.ixlefen.dreamer.common.config.AppConfig
import com.ixlefen.dreamer.helper.ReaderNetTaskHeaderProvider
import kotlin.jvm.JvmStatic

object AppConfigHelper {

    @JvmStatic
    fun initAppConfig() {
        // An existing initialization is kept as is, so repeated calls do not replace the delegate.
        if (AppConfig.isInitialized()) return
        AppConfig.setDelegate(object : AppConfig.Delegate {
            override fun getConfigs(): HashMap<String, String> {
                return ReaderNetTaskHeaderProvider.buildHeaders()
            }
        })
    }
}
