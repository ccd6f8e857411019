/*
 * Holds one lazily created WeChat API handle, registers the app id on it and registers it again on
 * each refresh broadcast; it also exposes action-name constants.
 */
package com.ixlefen.dreamer.common.wx

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.qq.reader.component.logger.Logger
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlin.jvm.JvmField

object WXApiManager {
    private val TAG = "WXApiManager"
    private var wxApi: IWXAPI? = null
    @JvmField
    val LOGIN_RESULT_ACTION = "com.ixlefen.dreamer.wx.login.result"
    @JvmField
    val SHARE_RESULT_ACTION = "com.ixlefen.dreamer.wx.share.result"

    /**
     * Only the first call creates the handle and the receiver, bound to the context passed then;
     * later calls return the cached handle and ignore their argument.
     */
    fun getOrCreateWxApi(application: Context): IWXAPI {
        if (wxApi != null) {
            return wxApi!!
        }

        Logger.i(TAG, "[getWeixinApi] start.", true)

        var appId = APP_ID
        wxApi = WXAPIFactory.createWXAPI(application, appId, true)
        wxApi?.registerApp(appId)

        // Register the app again whenever WeChat asks for a refresh
        application.registerReceiver(object : BroadcastReceiver() {
            // Exported so that a broadcast sent by another app can reach it.
            override fun onReceive(context: Context, intent: Intent) {
                wxApi?.registerApp(APP_ID)
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), Context.RECEIVER_EXPORTED)

        return wxApi!!
    }

    @JvmField
    val APP_ID = "YOUR_WX_APP_ID"
}
