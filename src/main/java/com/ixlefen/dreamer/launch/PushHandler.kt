/*
 * Registers the device with the YWPush SDK and routes incoming push events into PushHandle.
 * initPush registers using device ids, the login guid and a version string. Only after
 * registration succeeds does it bind the guid as alias and the qimei plus version as tags;
 * startPush is queued separately on an IO task. registerPushCallback installs one callback for
 * clicked, pass-through and onDismiss events. Each handler extracts the rawContent string from the
 * message's extra JSON and forwards it to PushHandle with a matching action. The click and
 * onDismiss paths also emit an RDM stat carrying the qimei.
 */
package com.ixlefen.dreamer.launch

import android.content.Context
import android.text.TextUtils
import com.qq.reader.common.push.platform.ywpush.PushHandle
import com.qq.reader.component.logger.Logger
import com.ixlefen.component.rdm.RDM
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.component.task.ordinal.ReaderIOTask
import com.ixlefen.dreamer.common.config.GlobalConfig
import com.ixlefen.dreamer.login.client.api.define.LoginManager
import com.ixlefen.push.YWPushSDK
import com.ixlefen.push.callback.YWPushBindAliasCallback
import com.ixlefen.push.callback.YWPushCallback
import com.ixlefen.push.callback.YWPushRegisterCallback
import com.ixlefen.push.callback.YWPushSetTagsCallback
import com.ixlefen.push.message.YWPushMessage
import org.json.JSONObject

object PushHandler {
    /**
     * Returns the rawContent field of rawData's JSON, or an empty string when rawData is empty, is
     * not valid JSON, or lacks the key, since optString yields "" for a missing key. For example,
     * {"rawContent":"abc"} gives "abc" and "not json" gives "".
     */
    private fun parseRawContent(rawData: String): String {
        if (TextUtils.isEmpty(rawData)) {
            return ""
        }

        return try {
            JSONObject(rawData).optString("rawContent")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * The version string is always added as a tag, and the qimei is added only when non-empty, so
     * a device without one ends up with a single tag. Success is silent; only failures are logged.
     */
    private fun bindTags(context: Context) {
        Logger.i("PushHandler", "[bindAlias] ", true)
        val tagsSet = HashSet<String>()
        val qimei = YWPushSDK.getQimei()
        if (!TextUtils.isEmpty(qimei)) {
            tagsSet.add(qimei!!)
        }
        tagsSet.add("1.0.03.888")
        Logger.i("PushHandler", "[bindTags] tags = $tagsSet", true)
        YWPushSDK.setTags(context, tagsSet, object : YWPushSetTagsCallback {
            override fun onSuccess() {
            }

            override fun onFailure(errorCode: Int, message: String?) {
                Logger.i("PushHandler", "[bindTags] onFailure code = $errorCode msg = $message", true)
            }
        })
    }

    /**
     * The alias is the guid of LoginManager's current user; success is silent and failure is only
     * logged.
     */
    fun bindAlias(context: Context) {
        val guid = LoginManager.getCurrentUser().guid
        Logger.i("PushHandler", "[bindAlias] guid = $guid", true)
        YWPushSDK.bindAlias(context, guid, object : YWPushBindAliasCallback {
            override fun onSuccess() {
            }

            override fun onFailure(errorCode: Int, message: String?) {
                Logger.i("PushHandler", "[bindAlias] onFailure code = $errorCode msg = $message", true)
            }
        })
    }

    fun initPush(context: Context) {
        YWPushSDK.setDebugMode(false)
        YWPushSDK.setDebugMode(false, false)
        // Registration is asynchronous, so the alias and tag binding in onSuccess happen only if
        // it succeeds; a failed registration leaves both unbound.
        YWPushSDK.registerPush(
            context, GlobalConfig.getQimei16(), GlobalConfig.getOaid(),
            LoginManager.getCurrentUser().guid, "1.0.03.888", 6, object : YWPushRegisterCallback {
                override fun onSuccess(token: String?) {
                    Logger.i("PushHandler", "[initPush] onSuccess token = $token", true)
                    bindAlias(context)
                    bindTags(context)
                }

                override fun onFailure(errorCode: Int, message: String?) {
                    Logger.i("PushHandler", "[initPush] onFailure code = $errorCode msg = $message", true)
                }
            }
        )
        // startPush is queued as a ReaderIOTask right after registerPush is called and does not
        // wait for the registration callback.
        ReaderTaskHandler.getInstance().addTask(ReaderIOTask(Runnable { YWPushSDK.startPush(context) }))
    }

    /**
     * Starts the SDK directly on the caller's thread, unlike the queued call in initPush.
     */
    fun startPush(context: Context) {
        YWPushSDK.startPush(context)
    }

    /**
     * The SDK passes each message as nullable, so every handler checks it for null before doing
     * any work.
     */
    fun registerPushCallback() {
        YWPushSDK.setPushCallback(object : YWPushCallback {
            override fun onClick(context: Context?, message: YWPushMessage?) {
                Logger.i("PushHandler", "[registerPushCallback] onNotificationClicked message = ${message?.message}", true)
                if (null != message) {
                    Logger.d("PushHandler", "onNotificationClicked: $message")
                    val params = HashMap<String, String>()
                    val qimei = YWPushSDK.getQimei()
                    params["qimei"] = qimei
                    RDM.stat("ywpush_notification_clicked", params, context)
                    // The click path parses extra inline so it can log and return early on invalid
                    // JSON; a parse exception leaves pushData null.
                    var pushData: JSONObject? = null
                    try {
                        pushData = JSONObject(message.extra)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (null == pushData) {
                        Logger.e("PushHandler", "pushData is null")
                        return
                    }
                    Logger.i("PushHandler", "pushData = $pushData")
                    // For example, extra {"rawContent":"x"} forwards "x" with clickedAction, while
                    // extra without the key gives "" and nothing is forwarded.
                    val rawContent = pushData.optString("rawContent")
                    if (!TextUtils.isEmpty(rawContent)) {
                        PushHandle.handleMessage(
                            context,
                            rawContent,
                            PushHandle.clickedAction
                        )
                    }
                }
            }

            override fun onReceive(context: Context?, message: YWPushMessage?) {
                Logger.i("PushHandler", "[registerPushCallback] onPassThrough message = ${message?.message}", true)
                if (null != message) {
                    Logger.d("PushHandler", "onPassThrough: $message")
                    // Pass-through messages go to handleMessageWithPush, which also receives the
                    // original message object along with throughAction.
                    val rawData = parseRawContent(message.extra)
                    if (!TextUtils.isEmpty(rawData)) {
                        PushHandle.handleMessageWithPush(
                            context, rawData, PushHandle.throughAction, message
                        )
                    }
                }
            }

            // This handler records the event as ywpush_notification_shown and forwards the content
            // with arrivedAction.
            override fun onDismiss(context: Context?, message: YWPushMessage?) {
                Logger.i("PushHandler", "[registerPushCallback] onNotificationShowed message = ${message?.message}", true)
                if (null != message) {
                    val params = HashMap<String, String>()
                    val qimei = YWPushSDK.getQimei()
                    params["qimei"] = qimei
                    RDM.stat("ywpush_notification_shown", params, context)
                    Logger.i("PushHandler", "onNotificationShowed: $message")
                    val rawData = parseRawContent(message.extra)
                    if (!TextUtils.isEmpty(rawData)) {
                        PushHandle.handleMessage(context, rawData, PushHandle.arrivedAction)
                    }
                }
            }
        })
    }
}
