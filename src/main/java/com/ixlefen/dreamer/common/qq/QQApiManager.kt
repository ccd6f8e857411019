/*
 * Lazily creates a single Tencent SDK instance from the application context and returns that same
 * instance on later calls.
 */
package com.ixlefen.dreamer.common.qq

import android.content.Context
import com.qq.reader.component.logger.Logger
import com.tencent.tauth.Tencent

object QQApiManager{

    private var tencentApi: Tencent? = null

    private val TAG = "WXApiManager"

    fun getTencentApi(context: Context): Tencent {
        if (tencentApi != null) return tencentApi!!
        Logger.i(TAG, "[getWeixinApi] start.", true)
        tencentApi =
            Tencent.createInstance("YOUR_QQ_APP_ID", context.applicationContext, "${context.packageName}.fileprovider");
        return tencentApi!!
    }

}
