/*
 * Runs one share and reports its result. start() saves the caller's callback in a static field,
 * passes the channel and share object as intent extras, and launches this activity. onCreate gets
 * a channel handler from ShareHandlerFactory and starts the share. Results return three ways: a
 * WeChat result broadcast, QQ results through onActivityResult, and Weibo results through this
 * class's WbShareCallback methods. Each of these paths reports to pendingCallback and then calls
 * finish(). onDestroy unregisters the receiver and releases the static callback.
 */
package com.ixlefen.dreamer.share.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.hook.view.HookActivity
import com.sina.weibo.sdk.share.WbShareCallback
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.ixlefen.dreamer.common.wx.WXApiManager
import com.ixlefen.dreamer.share.api.ShareChannel
import com.ixlefen.dreamer.share.api.ShareObject
import com.ixlefen.dreamer.share.api.ShareResultCallback

internal class ShareDelegateActivity : HookActivity(), WbShareCallback {

    /**
     * Reads result_code from the share-result broadcast: 0 is success, -2 is cancel, and any other
     * value is an error. A missing extra reads as 0, so it counts as success. On success the
     * channel comes from this activity's own launch intent, not from the broadcast, and defaults
     * to WECHAT_SESSION.
     */
    private val resultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            when (intent.getIntExtra("result_code", 0)) {
                0 -> {
                    Logger.i(TAG, "微信分享成功", true)
                    pendingCallback?.onSuccess(
                        this@ShareDelegateActivity.intent.getSerializableExtra(KEY_SHARE_CHANNEL) as? ShareChannel
                            ?: ShareChannel.WECHAT_SESSION
                    )
                }
                -2 -> {
                    Logger.i(TAG, "微信分享取消", true)
                    pendingCallback?.onCancel()
                }
                else -> {
                    Logger.i(TAG, "微信分享失败", true)
                    pendingCallback?.onError(-1, "微信分享失败")
                }
            }
            finish()
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Captures pendingCallback when this instance is constructed, so onDestroy can compare the two
     * by identity.
     */
    private val ownCallback = pendingCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val shareObject = intent.getSerializableExtra(KEY_SHARE_OBJECT) as? ShareObject
        val shareChannel = intent.getSerializableExtra(KEY_SHARE_CHANNEL)
        val handler = ShareHandlerFactory.createHandler(shareChannel as? ShareChannel)
        // When no handler exists for the channel, finish() is requested but onCreate goes on. The
        // safe calls below then do nothing, and the receiver is still registered until onDestroy.
        handler ?: finish()
        // Here only the QQ handler gets the callback directly; the other channels report through
        // the receiver or through the SDK callbacks in this class.
        if(handler is QQShareHandler) {
            handler.setCallback(pendingCallback)
        }
        handler?.share(this, shareObject)
        // Not exported, so only this app's broadcasts arrive; stays registered until onDestroy.
        registerReceiver(resultReceiver, IntentFilter(WXApiManager.SHARE_RESULT_ACTION), Context.RECEIVER_NOT_EXPORTED)
    }

    override fun onResume() {
        super.onResume()
        // Closes the activity 2000 ms after each resume, for example when the user comes back from
        // the share app and no result has been delivered. onPause cancels the timer, so it fires
        // only if the activity stays in the foreground for the full two seconds.
        mainHandler.postDelayed({
            finish()
        }, 2000)
    }

    override fun onPause() {
        super.onPause()
        // A null token removes every pending message on this handler, which here means the finish
        // timer.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The same result intent goes to both the Weibo SDK and the QQ SDK. Weibo dispatches to
        // the WbShareCallback overrides with this activity as the callback, and QQ dispatches to
        // the listener below.
        WeiboShareHandler.getOrInitApi(application).doResultIntent(data, this)
        Tencent.onActivityResultData(requestCode, resultCode, data, object : IUiListener {
            override fun onCancel() {
                Logger.i(TAG, "[onCancel] qq share", true)
                pendingCallback?.onCancel()
                finish()
            }

            override fun onComplete(response: Any?) {
                Logger.i(TAG, "[onComplete] qq share", true)
                pendingCallback?.onSuccess(ShareChannel.QQ)
                finish()
            }

            override fun onError(error: UiError?) {
                Logger.i(TAG, "[onError] qq share ${error?.errorMessage}", true)
                pendingCallback?.onError(error?.errorCode ?: -1, error?.errorMessage)
                finish()
            }

            // A QQ warning is reported to the caller as an error with code -1.
            override fun onWarning(code: Int) {
                Logger.i(TAG, "[onWarning] qq share ${code}", true)
                pendingCallback?.onError(-1, "分享失败")
                finish()
            }

        })
    }

    /**
     * WbShareCallback overrides, reached through doResultIntent in onActivityResult; each one
     * reports the result and then finishes.
     */
    override fun onCancel() {
        Logger.i(TAG, "[onCancel] weibo share", true)
        pendingCallback?.onCancel()
        finish()
    }

    override fun onComplete() {
        Logger.i(TAG, "[onComplete] weibo share", true)
        pendingCallback?.onSuccess(ShareChannel.SINA_WEIBO)
        finish()
    }

    override fun onError(error: com.sina.weibo.sdk.common.UiError?) {
        Logger.i(TAG, "[onError] weibo share ${error?.errorMessage}", true)
        pendingCallback?.onError(error?.errorCode ?: -1, error?.errorMessage)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            unregisterReceiver(resultReceiver)
            // Releases the static reference so the caller's callback is not kept past this
            // activity, unless a later start() has already replaced it.
            if (pendingCallback === ownCallback) pendingCallback = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG = "ShareDelegateActivity"

        /**
         * Static, so it outlives any single activity instance and is shared by all of them; it
         * holds the callback from the most recent start().
         */
        private var pendingCallback: ShareResultCallback? = null

        private const val KEY_SHARE_CHANNEL = "bundle_key_share_channel"
        private const val KEY_SHARE_OBJECT = "bundle_key_share_object"

        fun start(
            context: Context,
            channel: ShareChannel?,
            shareObject: ShareObject?,
            callback: ShareResultCallback?
        ) {
            val intent =
                Intent(context, ShareDelegateActivity::class.java)
            // The callback is stored before launching. A second start() made before the first
            // activity is destroyed therefore replaces the callback for both instances.
            pendingCallback = callback
            intent.putExtra(KEY_SHARE_CHANNEL, channel)
            intent.putExtra(KEY_SHARE_OBJECT, shareObject)
            context.startActivity(intent)
        }
    }

    override fun onUserInteraction() {
        // Tells SilentCallMonitor about each user interaction before the normal handling runs.
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
