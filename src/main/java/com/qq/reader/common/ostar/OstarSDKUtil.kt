/*
 * Sets up the ostar SDK and obtains the q16 and q36 values, caching them in memory and in
 * GlobalConfig. init2 must run first: it configures the SDK, stores the token exchange URL, loads
 * the cached values from GlobalConfig and records whether SDK init succeeded. queryOstar16And36
 * returns the cached values when the SDK accepts them. Otherwise it posts the SDK token to the
 * exchange URL, decrypts the reply and stores the new values. initOstarAudit separately hands a
 * pair of values to CheetahSdk.
 */
package com.qq.reader.common.ostar

import android.content.Context
import android.text.TextUtils
import com.ixtatix.star.codey.CheetahSdk
import com.ixtatix.star.codey.shell.UserInfoType
import com.ixtatix.star.sdk.IOstarSDK
import com.ixtatix.star.sdk.OstarSDK
import com.qq.reader.component.logger.Logger
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.task.ReaderTask
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.dreamer.common.config.GlobalConfig
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object OstarSDKUtil {
    /**
     * Set only by init2; while it is false, queries do nothing and isOstarValid returns false.
     */
    private var initSuccess = false
    private var tokenExchangeUrl = ""
    /**
     * Blocks a second exchange request. It is set before the task is queued and cleared when the
     * listener gets a reply or an error.
     */
    private var queryInProgress = false
    private var ostar16: String? = null
    private var ostar36: String? = null

    @JvmStatic
    fun getOstar16Value() = ostar16

    private val ostarSdk : IOstarSDK
        get() = OstarSDK.getInstance("YOUR_OSTAR_APP_KEY")

    @JvmStatic
    fun init2(context: Context, params: OstarParams) {
        val ostarSdk = ostarSdk
        Logger.i("OstarSDKUtil", "init params : $params", true)
        tokenExchangeUrl = params.tokenExchangeUrl
        val ret = ostarSdk.setChannelID(params.channelId)
                .setAppVersion(params.versionName)
                .setLogAble(false)
                .setLogObserver { msg: String -> logOstarSdkMessage(msg) }
                .init(context)
        ostarSdk.getStrategy()
                .enableOAID(true)
                .enableIMEI(true)
                .enableIMSI(true)
                .enableAndroidId(true)
                .enableMAC(true)
                .enableCid(true)
                .enableProcessInfo(false)
        // Values saved by an earlier exchange are loaded here, so isOstarValid can accept them
        // without a new request.
        ostar16 = GlobalConfig.getQimei16()
        ostar36 = GlobalConfig.getQimei36()
        initSuccess = ret;
    }

    private fun logOstarSdkMessage(msg: String) {
        Logger.d("OstarSDKUtil", msg)
    }

    @JvmStatic
    fun isOstarValid() : Boolean {
        val ostarSdk = ostarSdk
        val ostar16 = ostar16
        val ostar36 = ostar36
        // The SDK check runs only when init succeeded and both values are non-null; the local
        // copies let the compiler smart-cast them.
        val isOstarValid = if (initSuccess && ostar16 != null && ostar36 != null) {  ostarSdk.isOstarValid(ostar16, ostar36) } else false
        Logger.i("OstarSDKUtil", "queryOstar16And36 isOstarValid : $isOstarValid (ostart16 : ${this.ostar16} | ostart36 : ${this.ostar36})", true)
        return isOstarValid
    }

    @Synchronized
    @JvmStatic
    fun queryOstar16And36(callback: IQueryOstarCallBack?) {
        // Neither early return invokes the callback, so callers get no result before init succeeds
        // or while a request is pending.
        if (!initSuccess) {
            Logger.i("OstarSDKUtil", "queryOstar16And36 initSuccess = false", true)
            return
        }
        if (queryInProgress) {
            return
        }
        val ostarSdk = ostarSdk
        // Accepted cached values are returned at once, on the calling thread, with no request.
        if (isOstarValid()) {
            callback?.onSuccess(this.ostar16, this.ostar36)
            return
        }
        val token = ostarSdk.getToken()
        val url: String = tokenExchangeUrl.toString()
        Logger.i("OstarSDKUtil", "queryOstar16And36 task url : $url : $token", true)
        val task: ReaderTask = OstarExchangeConfigTask(url, token, object : ReaderJSONNetTaskListener {
            override fun onConnectionError(readerProtocolTask: ReaderProtocolTask?, e: Exception?) {
                queryInProgress = false
                callback?.onFail(-1, e?.toString() ?: "")
                Logger.i("OstarSDKUtil", "queryOstar16And36 fail : $e", true)
            }

            override fun onConnectionRecieveData(readerProtocolTask: ReaderProtocolTask?, response: String?, size: Long) {
                // Cleared first, so a later call can start a new exchange whatever the outcome
                // below.
                queryInProgress = false
                try {
                    Logger.i("OstarSDKUtil", "queryOstar16And36 success : $response", true)
                    val jsonObject = JSONObject(response)
                    // optInt yields 0 when "code" is missing, so such a reply takes the success
                    // path.
                    val code = jsonObject.optInt("code")
                    if (code == 0) {
                        val data = jsonObject.optString("data")
                        val key = "YOUR_AES_KEY"
                        val keyDecrypt = "YOUR_AES_KEY"
                        val ret = AesUtils.Decrypt(data, key, keyDecrypt)
                        Logger.i("OstarSDKUtil", "OstarExchangeConfigTask success, Decrypt : $ret", true)
                        val obj = JSONObject(ret)
                        // optString yields "" for a missing field, so the stored values become
                        // empty strings rather than null.
                        ostar16 = obj.optString("q16")
                        ostar36 = obj.optString("q36")
                        GlobalConfig.setQimei16(ostar16)
                        GlobalConfig.setQimei36(ostar36)
                        callback?.onSuccess(ostar16, ostar36)
                    } else {
                        callback?.onFail(code, "")
                        Logger.i("OstarSDKUtil", "queryOstar16And36 fail : $code", true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback?.onFail(-1, "")
                    Logger.i("OstarSDKUtil", "queryOstar16And36 fail : $e", true)
                }
            }
        })
        task.setPriority(3)
        // Set inside the synchronized method before queuing, so a concurrent call sees the request
        // as pending.
        queryInProgress = true
        ReaderTaskHandler.getInstance().addTask(task)
    }

    interface IQueryOstarCallBack {
        fun onSuccess(q16: String?, q36: String?)
        fun onFail(code: Int, msg: String)
    }

    fun initOstarAudit(context: Context?, q16: String?, q36: String?) {
        // Needs a context and two non-empty values; otherwise it only logs a warning.
        if (context == null || TextUtils.isEmpty(q16) || TextUtils.isEmpty(q36)) {
            Logger.w("OstarSDKUtil", "initOstarAudit failed.", true)
            return
        }
        Logger.i("OstarSDKUtil", "q16 = $q16 , q36 = $q36")
        CheetahSdk.getInstance().setUserInfo(UserInfoType.TYPE_APP_KEY.toString(), "YOUR_OSTAR_APP_KEY")
                .setUserInfo(UserInfoType.TYPE_Q16.toString(), q16)
                .setUserInfo(UserInfoType.TYPE_Q36.toString(), q36)
                .init(context)
    }
}
