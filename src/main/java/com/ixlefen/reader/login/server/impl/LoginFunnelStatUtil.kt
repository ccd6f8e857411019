/*
 * Records login-funnel statistics through RDM.stat and hashes values for logging. statLoginStart
 * keeps the form name and start time of the latest login. statAuth, statLoginEnd, statLoginSdkEnd
 * and statLoginFailEnd report the elapsed time since that start only when their form matches it,
 * and report -1 otherwise. The token-refresh pair works the same way: statCheckStatusStart stores
 * its own start time, and statCheckStatusEnd measures from it.
 */
package com.ixlefen.reader.login.server.impl

import com.qq.reader.common.Init
import com.qq.reader.component.logger.Logger
import com.ixlefen.component.rdm.RDM
import java.security.MessageDigest

/**
 * 登录流程漏斗数据统计
 */
object LoginFunnelStatUtil {

    /**
     * Only statLoginStart replaces this pair, and it tracks one form at a time, so a start for a
     * second form makes the end reports of the first form send a timeout of -1.
     */
    private var lastFormStart = Pair<String, Long>("", -1)

    /**
     * Set only by statCheckStatusStart, and read by statCheckStatusEnd to compute the refresh
     * duration.
     */
    private var checkStatusStartTime = -1L

    /**
     * 统计授权阶段，timeout 为距同一 form 的 statLoginStart 的耗时
     */
    fun statAuth(form: String?) {
        if (form == null) return
        // Example: a start for "qq" at 1000 ms followed by auth for "qq" at 1350 ms sends timeout
        // "350", while auth for "wx" sends "-1".
        val costTi: Long = if (lastFormStart.first == form) {
            System.currentTimeMillis() - lastFormStart.second
        } else {
            -1
        }
        RDM.stat("app_login_auth", mapOf("form" to form, "timeout" to costTi.toString()), Init.appContext)
    }

    /**
     * 登录结束统计（失败或取消），timeout 为距同一 form 的 statLoginStart 的耗时
     *
     * 错误码取自 errorMap["yw_error_code"]，为空时取 errorMap["tripartite_error_code"]
     */
    fun statLoginEnd(form: String?, errorMap: Map<String, String>) {
        if (form == null) return
        // 阅文服务器返回的错误码
        val ywErrorCode = errorMap["yw_error_code"]
        val thirdPartyErrorCode = errorMap["tripartite_error_code"]
        val isSuccess: String
        val param2: String
        // A "cancel" value in either error code takes priority and is reported as is_success "-99"
        // with param2 "-1"; every other outcome is reported as is_success "-1".
        if (ywErrorCode == "cancel"
                || thirdPartyErrorCode == "cancel") {
            isSuccess = "-99"
            // 用于标识取消状态
            param2 = "-1"
        } else {
            // A blank server code falls back to the third-party code, or to "" when that is
            // absent. For example, {"yw_error_code": "", "tripartite_error_code": "1002"} sends
            // param2 "1002".
            if (ywErrorCode.isNullOrBlank()) {
                isSuccess = "-1"
                param2 = thirdPartyErrorCode ?: ""
            } else {
                param2 = ywErrorCode
                isSuccess = "-1"
            }
        }
        // Read once into a local, so that the form check and the subtraction use the same pair
        // even if statLoginStart replaces the field in between.
        val lastLogin = lastFormStart
        val costTi: Long = if (lastLogin.first == form) {
            System.currentTimeMillis() - lastLogin.second
        } else {
            -1
        }
        RDM.stat("app_login_end", mapOf("form" to form, "timeout" to costTi.toString(), "is_success" to isSuccess,
                "param2" to param2), Init.appContext)
    }

    /**
     * 计算字符串的 MD5 十六进制值，空串或出现异常时返回空串
     */
    fun md5(str: String?): String {
        // Null or empty input returns "" instead of a digest.
        if (str.isNullOrEmpty()) return ""
        try {
            // 生成一个MD5加密计算摘要
            val md = MessageDigest.getInstance("MD5")
            // 计算md5函数
            val bytes = md.digest(str.toByteArray())
            val buffer = StringBuffer()
            // 一个byte是八位二进制，也就是2位十六进制字符（2的8次方等于16的2次方）
            for (b in bytes) {
                // The 0xFF mask keeps negative bytes positive: byte -1 becomes 255, giving "ff"
                // instead of "ffffffff". Byte 0x0A gives "a", which is padded to "0a", so the
                // result is always 32 hex characters.
                var shaHex = Integer.toHexString(b.toInt() and 0xFF)
                if (shaHex.length < 2) {
                    shaHex = "0$shaHex"
                }
                buffer.append(shaHex)
            }
            return buffer.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * 打印 OpenId 和 token 的 MD5 值
     */
    fun logOpenIdAndToken(type: String?, openId: String?, token: String?) {
        // Only the MD5 hashes of the id and token reach the log, and a null value logs as "".
        Logger.d("printOpenIdAndToken", "type: $type, OpenId: ${md5(openId)}, token: ${md5(token)}", true)
    }

    /**
     * 二次登录刷新token状态
     */
    fun statCheckStatusEnd(status: String) {
        val cost = System.currentTimeMillis() - checkStatusStartTime
        val arg = mutableMapOf<String, String>("timeout" to cost.toString(), "is_success" to status)
        // The uin is attached as qq_no only when it is not blank.
        val loginUin = LoginServerConfig.getLoginUin()!!
        if (!loginUin.isBlank()) arg["qq_no"] = loginUin
        RDM.stat("app_checkstatus_end", arg, Init.appContext)
    }


    /**
     * 二次登录刷新token状态
     */
    fun statCheckStatusStart() {
        RDM.stat("app_checkstatus_start", null, Init.appContext)
        checkStatusStartTime = System.currentTimeMillis()
    }


    /**
     * 一键登录SDK 回调登录结果
     */
    fun statLoginSdkEnd(form: String?, guid: String) {
        if (form == null) return
        val lastLogin = lastFormStart
        val costTi: Long = if (lastLogin.first == form) {
            System.currentTimeMillis() - lastLogin.second
        } else {
            -1
        }
        RDM.stat("app_login_sdk_end", mapOf("form" to form, "timeout" to costTi.toString(), "qq_no" to guid),
                Init.appContext)
    }


    /**
     * 0.进入登录流程(统计最上游登录入口调用次数)
     */
    fun statLoginStart(form: String?) {
        if (form == null) return
        RDM.stat("app_login_start", mapOf("form" to form), Init.appContext)
        // Recorded after the stat, and this becomes the reference point for every later end or
        // auth report with the same form.
        lastFormStart = Pair(form, System.currentTimeMillis())
    }

    /**
     * 登录结束统计，is_success 为 "0"
     */
    fun statLoginFailEnd(form: String?) {
        if (form == null) return
        val lastLogin = lastFormStart
        val costTi: Long = if (lastLogin.first == form) {
            System.currentTimeMillis() - lastLogin.second
        } else {
            -1
        }
        // Unlike statLoginEnd, which sends "-1" or "-99", this report sends is_success "0" and
        // adds qq_no when a uin is present.
        val arg = mutableMapOf<String, String>("form" to form, "timeout" to costTi.toString(), "is_success" to "0")
        val loginUin = LoginServerConfig.getLoginUin()!!
        if (!loginUin.isBlank()) arg["qq_no"] = loginUin
        RDM.stat("app_login_end", arg, Init.appContext)
    }

}
