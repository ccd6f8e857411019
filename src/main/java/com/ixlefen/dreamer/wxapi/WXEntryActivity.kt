/*
 * Receives callbacks from the OpenSDK, turns each login or share response into a broadcast for the
 * rest of the app, and then closes itself. onCreate and onNewIntent both hand the incoming intent
 * to the shared API object from WXApiManager, which calls onReq or onResp on this activity. Every
 * path through those two callbacks ends in finish().
 */
package com.ixlefen.dreamer.wxapi

import android.content.Intent
import android.os.Bundle
import android.view.Window
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.hook.view.HookActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.qmethod.pandoraex.monitor.RelationBootMonitor
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.ixlefen.dreamer.common.wx.WXApiManager

/**
 * 微信callback的入口activity
 */
class WXEntryActivity : HookActivity(), IWXAPIEventHandler {
    private val TAG: String = "WXEntryActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before super.onCreate so that the window feature comes before any content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        WXApiManager.getOrCreateWxApi(getApplication()).handleIntent(
            intent, this
        )
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Handles intents delivered to an instance that already exists, so a reused activity still
        // answers them.
        WXApiManager.getOrCreateWxApi(getApplication()).handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        Logger.i(TAG, "[onReq] req = " + req?.type, true)
        // Requests are only logged, and the activity closes at once.
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        Logger.i(TAG, "[onResp] req = " + resp?.type, true)
        if (resp == null) {
            finish()
            return
        }
        val intent = Intent()
        // Type 1 is handled as an auth response and type 2 as a share response, matching the casts
        // below. Any other type sends no broadcast and only finishes.
        if (resp.type == 1) {
            when (resp.errCode) {
                // Each handled login outcome is broadcast under LOGIN_RESULT_ACTION with type 2
                // and a status of success, cancel or error. Only success carries the auth code,
                // and error codes other than these three send nothing.
                BaseResp.ErrCode.ERR_OK -> {
                    val r: SendAuth.Resp = resp as SendAuth.Resp
                    Logger.i(
                        TAG, "[onResp] weixin login success. state = "
                                + r.state, true
                    )

                    intent.action = WXApiManager.LOGIN_RESULT_ACTION
                    // Limits delivery of the broadcast that carries the code to this app's own
                    // package.
                    intent.setPackage(packageName)
                    intent.putExtra("status", "success")
                    intent.putExtra("code", r.code)
                    intent.putExtra("type", 2) //2表示微信登录

                    RelationBootMonitor.sendBroadcast(this, intent)
                }

                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    Logger.i(TAG, "[onResp] weixin login cancel.", true)

                    intent.action = WXApiManager.LOGIN_RESULT_ACTION
                    intent.putExtra("type", 2)
                    intent.putExtra("status", "cancel")

                    RelationBootMonitor.sendBroadcast(this, intent)
                }

                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    Logger.i(TAG, "[onResp] weixin login denied.", true)

                    val expParams: MutableMap<String?, String?> =
                        HashMap<String?, String?>()
                    //没有拿到code
                    expParams.put("get_code", "failed")
                    expParams.put("do_login", "installed")

                    intent.action = WXApiManager.LOGIN_RESULT_ACTION
                    intent.putExtra("type", 2)
                    intent.putExtra("status", "error")

                    RelationBootMonitor.sendBroadcast(this, intent)
                }
            }
        } else if (resp.type == 2) {
            val r: SendMessageToWX.Resp = resp as SendMessageToWX.Resp
            Logger.i(
                TAG, "[onResp] weixin share result. code = "
                        + r.errCode + " " + r.errStr, true
            )

            intent.action = WXApiManager.SHARE_RESULT_ACTION
            // The share outcome is passed on as the raw errCode, so receivers compare it against
            // the BaseResp.ErrCode values.
            intent.putExtra("result_code", resp.errCode)
            RelationBootMonitor.sendBroadcast(this, intent)
        }
        finish()
    }

    override fun onUserInteraction() {
        // Reports each user interaction to SilentCallMonitor before the normal activity handling.
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
