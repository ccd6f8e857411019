/*
 * Builds a fresh set of HTTP headers for each outgoing OkHttp request and swaps them in for the
 * request's own. buildHeaders gathers device identifiers from GlobalConfig and DeviceInfoMonitor,
 * login fields when LoginManager reports a signed-in user, younger-mode and recommendation
 * switches, and the network type. It also adds a signature from CommonConfig.buildMd5Key over the
 * version, channel, login uin, EasyEncrypt secret, a seconds timestamp and the request encoding.
 * The timestamp and encoding are sent next to that signature, and a new random traceId is made on
 * every call.
 */
package com.ixlefen.dreamer.helper.net

import android.os.Build
import android.text.TextUtils
import com.qq.reader.common.config.CommonConfig
import com.qq.reader.common.utils.ProtocalUtil
import com.qq.reader.common.utils.crypto.EasyEncrypt
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor
import com.ixlefen.baseutil.YWNetUtil
import com.ixlefen.dreamer.common.config.GlobalConfig
import com.ixlefen.dreamer.common.config.OldConfig
import com.ixlefen.dreamer.common.runtime.AppContext
import com.ixlefen.dreamer.login.client.api.define.LoginManager
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeUtil
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Interceptor
import okhttp3.Response
import java.net.URLEncoder
import java.util.UUID

class RequestHeaderInterceptor : Interceptor {

    private fun buildHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        val qimei16 = GlobalConfig.getQimei16()
        val qimei36 = GlobalConfig.getQimei36()
        val constChannelId = GlobalConfig.deviceChannelId
        val user = LoginManager.getLoginUser()
        // Stays empty when logged out, so the signature is then computed with an empty uin and no
        // login headers are sent.
        var loginUin = ""
        if (LoginManager.isLoggedIn()) {
            val loginType = LoginManager.convertLoginTypeForServer(user.loginType)
            headers["loginType"] = loginType
            loginUin = user.loginUin
            headers["ywKey"] = user.loginKey
            headers["ywGuid"] = user.loginUin
        }
        headers["channel"] = constChannelId
        headers["version"] = "1.0.03.888"
        headers["oaid"] = GlobalConfig.getOaid()
        headers["platform"] = "android"
        headers["product"] = "dreamer"
        headers["traceId"] = UUID.randomUUID().toString()
        // qrsn and qrsn36 are added only when the matching id is non-empty.
        if (!TextUtils.isEmpty(qimei16)) {
            headers["qrsn"] = qimei16
        }
        if (!TextUtils.isEmpty(qimei36)) {
            headers["qrsn36"] = qimei36
        }
        if (YoungerModeUtil.isYoungerModeActive()) {
            headers["youngerMode"] = "1"
        } else {
            headers["youngerMode"] = "0"
        }

        // Whole seconds since the epoch, for example 1700000000123 ms becomes 1700000000; the same
        // value goes into the signature and the qrtm header, so the header matches what was
        // signed.
        val timestampSec = (System.currentTimeMillis() / 1000).toInt()
        val protocal = ProtocalUtil.getRequestEncode()
        val key = CommonConfig.buildMd5Key(
            "1.0.03.888",
            constChannelId,
            loginUin,
            EasyEncrypt.getSecret(),
            timestampSec,
            protocal
        )
        // Both key and protocal must be non-null here; a null from either call throws
        // NullPointerException out of the interceptor.
        headers["qrsy"] = key!!
        headers["qrtm"] = timestampSec.toString()
        headers["qrem"] = protocal!!
        headers["osVersion"] = Build.VERSION.RELEASE
        val deviceType = ""
        // deviceType is always empty, so this header always carries DeviceInfoMonitor.getModel().
        headers["deviceType"] = if (TextUtils.isEmpty(deviceType)) DeviceInfoMonitor.getModel() else deviceType
        headers["versionCode"] = "6"
        // Any exception while reading the device name is printed and the deviceName header is left
        // out. A name that is found is URL-encoded as UTF-8, so spaces and non-ASCII characters
        // stay valid in a header value.
        try {
            val deviceName = DeviceInfoMonitor.getString(
                AppContext.getContext().contentResolver,
                "bluetooth_name"
            )
            if (deviceName != null) {
                headers["deviceName"] = URLEncoder.encode(deviceName, "UTF-8")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 推荐的开关值
        headers["rcmd"] = OldConfig.UserConfig.getOpenRecommend(null).toString()
        val netType = YWNetUtil.getHeaderNetType(AppContext.getContext())
        headers["net_type"] = netType
        return headers
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // The built map replaces every header the request already had with this map.
        val newRequest = chain.request()
            .newBuilder()
            .headers(buildHeaders().toHeaders())
            .build()
        return chain.proceed(newRequest)
    }

}
