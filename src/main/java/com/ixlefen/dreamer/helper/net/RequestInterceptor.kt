/*
 * Watches JSON responses for an expired login. For HTTP 200 it reads the whole body, checks its
 * top-level code field, and on -3 starts a new login through LoginManager with a message saying
 * the login state has expired. Reading consumes the body, so every non-null 200 body is rewrapped
 * from the saved string before the response goes on; other status codes pass through untouched.
 */
package com.ixlefen.dreamer.helper.net

import com.qq.reader.component.logger.Logger
import com.ixlefen.dreamer.login.client.api.define.LoginManager
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class RequestInterceptor : Interceptor {

    private val tag = "RequestInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)
        if (response.code == 200) {
            //获取返回值内容
            val bodyString = response.body?.string()
            val contentType: MediaType? = response.body?.contentType()
            if (bodyString == null) {
                return response
            }
            if (bodyString.isEmpty()) {
                return response.newBuilder()
                    .body(ResponseBody.create(contentType, bodyString))
                    .build()
            }
            try {
                val json = JSONObject(bodyString)
                // optInt gives 0 when code is missing or not a number, so such bodies are only
                // logged.
                val code = json.optInt("code")
                if (code == -3) {
                    Logger.i(tag, "[intercept] request url = ${request.url}, 登录态失效。", true)
                    LoginManager.loginByUinWithFlag(true, "登录态失效，请重新登录")
                } else {
                    Logger.i(tag, "[intercept] request url = ${request.url}, code = $code", true)
                }
            } catch (e: Exception) {
                // A body that is not JSON only logs an error and is still returned intact.
                Logger.e(tag, "[intercept] request url = ${request.url}, 解析异常。", true)
                Logger.e(tag, e, true)
            }
            //返回新的Response，内容就是刚刚读取出来的字符串
            response = response.newBuilder()
                .body(ResponseBody.create(contentType, bodyString))
                .build()
        }
        return response
    }
}
