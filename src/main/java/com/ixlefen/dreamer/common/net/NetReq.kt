/*
 * Builds one request through chained setters on a private NetQuestParams, sends it through
 * SyncReq.request, and parses the body into the type given by responseClazz. load runs on the IO
 * dispatcher and expects a JSON envelope with code, msg and data, decoding only data.
 * executeRequest runs on the calling thread and decodes the whole body. Both paths store failures
 * in the returned NetResponse instead of throwing, except a missing url.
 */
package com.ixlefen.dreamer.common.net

import com.ixlefen.reader.zebra.cache.core.IoUtils
import com.ixlefen.reader.zebra.utils.CastUtils
import com.ixlefen.reader.zebra.utils.GSONUtil
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * responseClazz picks the decoding: InputStream hands back the raw stream unread, String,
 * JSONObject and JSONArray are built directly, and any other class goes through GSONUtil.
 */
class NetReq<T>(private val responseClazz: Class<T>) {
    private val params = NetQuestParams()

    /**
     * 发送form表单
     */
    @Synchronized
    fun addFormFile(fileEntity: FileEntity): NetReq<T> {
        params.requestMethod = "POST"
        var list = params.formFileEntityList
        if (null == list) {
            list = ArrayList()
            params.formFileEntityList = list
        }
        list.add(fileEntity)
        return this
    }

    fun setUrl(url: String): NetReq<T> {
        this.params.url = url
        return this
    }

    /**
     * 不适用data x x x x 的接口请使用这个
     */
    @Deprecated("")
    suspend fun loadWithCoroutine(): NetResponse<T> {
        return withContext(Dispatchers.IO) {
            executeRequest()
        }
    }

    /**
     * usually use this
     */
    suspend fun load(): NetResponse<T> {
        return withContext(Dispatchers.IO) {
            // Thrown, not stored in the response, so calling load without setUrl fails the
            // coroutine itself.
            if (params.url == null) throw RuntimeException("call url()?")
            val response = NetResponse<T>(this@NetReq.params)
            try {
                val resultStream = SyncReq.request(this@NetReq.params)
                if (resultStream == null) {
                    response.setException(RuntimeException("resultStream is null !"))
                    return@withContext response
                }
                if (responseClazz == InputStream::class.java) {
                    response.data = CastUtils.cast(resultStream)
                } else {
                    val re = IoUtils.streamToString(resultStream)
                    response.setRawString(re)
                    val obj = JSONObject(re)
                    // A missing code reads as -1 and a missing msg as empty.
                    val code = obj.optInt("code", -1)
                    response.setCode(code)
                    val msg = obj.optString("msg", "")
                    response.setMsg(msg)
                    // optString returns the data field as text even when it holds an object or
                    // array, so it can be parsed again below; for example,
                    // {"code":0,"data":{"id":1}} yields the string {"id":1}, which becomes a
                    // JSONObject. If data is absent, the empty text fails to parse and ends up in
                    // the catch.
                    val data = obj.optString("data")
                    if (responseClazz == String::class.java) {
                        response.data = CastUtils.cast(data)
                    } else if (responseClazz == JSONObject::class.java) {
                        response.data = CastUtils.cast(JSONObject(data))
                    } else if (responseClazz == JSONArray::class.java) {
                        response.data = CastUtils.cast(JSONArray(data))
                    } else {
                        response.data = GSONUtil.fromJson2(data, responseClazz)
                    }
                }
            } catch (e: Exception) {
                // Network and parse errors both land here, so callers inspect the response instead
                // of catching.
                response.setException(e)
            }
            return@withContext response
        }
    }

    /**
     * 同步请求，按 responseClazz 解析整个响应体
     */
    internal fun executeRequest(): NetResponse<T> {
        // Unlike load, no envelope is expected: the whole body is decoded, and the work blocks the
        // calling thread.
        if (params.url == null) throw RuntimeException("call url()?")
        val response = NetResponse<T>(this.params)
        try {
            val resultStream = SyncReq.request(this.params)
            if (resultStream == null) {
                response.setException(RuntimeException("resultStream is null !"))
                return response
            }
            if (responseClazz == InputStream::class.java) {
                response.data = CastUtils.cast(resultStream)
            } else {
                val re = IoUtils.streamToString(resultStream)
                response.setRawString(re)
                response.data = if (responseClazz == String::class.java) {
                    CastUtils.cast(re)
                } else if (responseClazz == JSONObject::class.java) {
                    CastUtils.cast(JSONObject(re))
                } else if (responseClazz == JSONArray::class.java) {
                    CastUtils.cast(JSONArray(re))
                } else {
                    GSONUtil.fromJson2(re, responseClazz)
                }
            }
        } catch (e: Exception) {
            response.setException(e)
        }
        return response
    }
}
