/*
 * Fetches the device OAID through MdidSdkHelper and reports it to an optional OaidCallback.
 * fetchOaid runs init lazily. init reads the CPU ABI by reflection, marks x86 ABIs unsupported,
 * loads the native library and installs a certificate read from assets, keeping the outcome in
 * sdkInited and archSupported. fetchOaid then calls InitSdk, and its supplier lambda delivers the
 * id through reportOaidResult. The returned code is mapped to onError for each failure case, while
 * the normal and delayed codes only log, so success arrives solely through the supplier.
 */
package com.ixlefen.dreamer.oaid

import android.content.Context
import android.text.TextUtils
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IdSupplier
import com.qq.reader.component.logger.Logger
import java.io.BufferedReader
import java.io.InputStreamReader

object OaidKit {

    private val TAG = OaidKit::class.java.simpleName
    /**
     * Becomes true only after InitCert succeeds. While it is false, each fetchOaid call runs init
     * again, including the reflection step.
     */
    private var sdkInited = false
    /**
     * Stays false if the ABI string contains "x86", if init throws before setting it, or before
     * init runs. In those cases fetchOaid reports 1008612 at once and never calls InitSdk.
     */
    private var archSupported = false

    /**
     * [callback] 可为空
     */
    fun fetchOaid(context: Context,callback:OaidCallback?) {
        if (!sdkInited) {
            init(context.applicationContext)
        }

        if (!archSupported) {
            Logger.i(TAG, "[fetchOaid] not support.", true)
            callback?.onError(1008612,"不支持的设备")
            return
        }

        Logger.i(TAG, "[fetchOaid] invoked.", true)
        // The lambda may run after this method returns, as with the delayed-result code, so
        // onSuccess can arrive later than any synchronous onError below.
        val code = MdidSdkHelper.InitSdk(context, true, true, false, false) { supplier ->
            reportOaidResult(callback, supplier)
        }
        Logger.i(TAG, "[fetchOaid] code = $code.", true)
        when (code) {
            1008610 // 结果正常
            -> Logger.i(TAG, "[fetchOaid] result ok.", true)
            1008614 // 结果会延迟返回
            -> Logger.i(TAG, "[fetchOaid] result delay.", true)
            1008613 // 配置文件错误,sdk加载配置文件失败
            -> {
                Logger.e(TAG, "[fetchOaid] load config file failed .", true)
                callback?.onError(1008613,"加载配置文件出错")
            }
            1008611 // 不支持的厂商
            -> {
                Logger.e(TAG, "[fetchOaid] manufacturer not support .", true)
                callback?.onError(1008611,"不支持的厂商")
            }
            1008612 // 不支持的设备
            -> {
                Logger.e(TAG, "[fetchOaid] device not support.", true)
                callback?.onError(1008612,"不支持的设备")
            }
            1008616 // 证书未初始化或证书无效
            -> {
                Logger.e(TAG, "[fetchOaid] cert error.", true)
                callback?.onError(1008616,"证书未初始化或证书无效")
            }
            1008615 // SDK 调用出错
            ->  {
                Logger.e(TAG, "[fetchOaid] sdk call error.", true)
                callback?.onError(1008615,"SDK 调用出错")
            }
            else -> {
                Logger.i(TAG, "[fetchOaid] fall back.", true)
                callback?.onError(-9999,"未知错误")
            }
        }
    }

    private fun reportOaidResult(
        callback: OaidCallback?,
        supplier: IdSupplier
    ) {
        Logger.i(
            TAG,
            "[fetchOaid] result = ${supplier.oaid}. support = ${supplier.isSupported} isLimited = ${supplier.isLimited}",
            true
        )
        // The oaid is passed on unchanged, so onSuccess can receive null.
        callback?.onSuccess(supplier.oaid)
    }

    fun init(context: Context) {
        if (sdkInited) {
            return
        }
        Logger.i(TAG, "[init] invoked.", true)
        try {
            val c = Class.forName("android.os.SystemProperties");
            val paramTypes = arrayOf<Class<*>>(String::class.java, String::class.java)
            // The property is read with "" as its default, so a missing property gives "" and
            // leaves the device counted as supported. A null or non-String result is also counted
            // as supported, because the check is != true.
            val value = c.getMethod("get", *paramTypes).invoke(c, "ro.product.cpu.abi", "") as? String
            archSupported = value?.contains("x86") != true
            Logger.i(TAG, "[init] isArchSupport = $archSupported. value = $value", true)
            if (!archSupported) {
                return
            }
            System.loadLibrary("msaoaidsec")
            sdkInited =
                MdidSdkHelper.InitCert(context, readAssetText(context, "com.ixlefen.dreamer.cert.pem"))
            Logger.i(TAG, "[init] sdkInited = $sdkInited.", true)
        } catch (t: Throwable) {
            t.printStackTrace()
            Logger.e(TAG, t.message, true)
        }
    }

    private fun readAssetText(context: Context, assetName: String?): String? {
        // A null or empty name yields a null certificate text for InitCert.
        if (TextUtils.isEmpty(assetName)) {
            return null
        }
        val reader =
            BufferedReader(InputStreamReader(context.assets.open(assetName!!)))
        val out = StringBuilder()
        var line: String? = null
        // use closes the reader even if readLine throws. Each line gets '\n' appended, so the text
        // ends with a newline unless the asset is empty.
        reader.use { r ->
            while (r.readLine().also { line = it } != null) {
                out.append(line)
                out.append('\n')
            }
        }
        return out.toString()
    }

    interface OaidCallback {
        fun onSuccess(oaid: String?)

        fun onError(code:Int,message:String)
    }

}
