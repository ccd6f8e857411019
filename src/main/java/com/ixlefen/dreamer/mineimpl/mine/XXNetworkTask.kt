/*
 * Queues one request on ReaderTaskHandler and hands back a LiveData for its answer. The listener
 * registered in execute parses code, msg and data and posts the result. On any failure it posts
 * code -1 instead.
 */
package com.ixlefen.dreamer.mineimpl.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonParser
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.dreamer.mineimpl.mine.model.XXResponseBody
import com.ixlefen.reader.zebra.utils.GSONUtil

/**
 * One request to the app's server. [execute] queues it and returns a LiveData that gets the
 * {code, msg, data} answer, with data parsed as [clazz]; a body, when given, goes out as JSON. A
 * failed connection or an unreadable answer arrives as code -1.
 */
class XXNetworkTask<T>(url: String, private val method: String, private val body: Any?, private val clazz: Class<T>) :
    ReaderProtocolJSONTask() {

    /**
     * GET with no body. The next constructor takes a method but also sends no body.
     */
    constructor(url: String, clazz: Class<T>) : this(url, "GET", null, clazz)

    constructor(url: String, method: String, clazz: Class<T>) : this(url, method, null, clazz)

    private val result = MutableLiveData<XXResponseBody<T>>()

    init {
        mUrl = url
    }

    override fun getRequestMethod(): String = method

    override fun getRequestContent(): String? = body?.let { GSONUtil.toJson(it) }

    override fun getContentType(): String? = if (body != null) "application/json; charset=utf-8" else null

    fun execute(): LiveData<XXResponseBody<T>> {
        // The listener is registered before the task is queued, so no answer can arrive with
        // nothing listening for it.
        registerNetTaskListener(object : ReaderJSONNetTaskListener {
            override fun onConnectionRecieveData(task: ReaderProtocolTask?, response: String?, length: Long) {
                val answer = try {
                    val json = JsonParser.parseString(response).asJsonObject
                    // A JSON null data counts as absent, so data stays null rather than being
                    // parsed. A missing code becomes -1.
                    val data = json.get("data")?.takeUnless { it.isJsonNull }
                    XXResponseBody(
                        json.get("code")?.asInt ?: -1,
                        json.get("msg")?.takeUnless { it.isJsonNull }?.asString,
                        data?.let { GSONUtil.fromJson2(it.toString(), clazz) }
                    )
                } catch (e: Exception) {
                    // Non-JSON text, a root that is not an object, or a code that is not a number
                    // all end up here, with the same message as a connection error.
                    XXResponseBody<T>(-1, "网络异常，请稍后再试", null)
                }
                // postValue delivers the value on the main thread, whatever thread the callback
                // runs on.
                result.postValue(answer)
            }

            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                result.postValue(XXResponseBody(-1, "网络异常，请稍后再试", null))
            }
        })
        ReaderTaskHandler.getInstance().addTask(this)
        return result
    }
}
