/*
 * Builds a JSON network task aimed at ServerUrl.handleAllUrl, with all setup done in the
 * constructor. It copies the caller's headers, records an RDM stat event, and adds an xxExtra
 * header computed from an empty JSON object.
 */
package com.qq.reader.common.readertask.protocol

import com.qq.reader.component.logger.Logger
import com.xx.reader.appconfig.ServerUrl
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import com.ixlefen.component.rdm.RDM
import com.ixlefen.fock.Fock
import org.json.JSONObject

/**
 * 数据上报接口
 */

class CommonAllTask @JvmOverloads constructor(
    listener: ReaderJSONNetTaskListener, map: Map<String, String>? = null
) : ReaderProtocolJSONTask(listener) {

    private val TAG = "CommonAllTask"
    private var requestBody: String? = null

    init {
        // Entries whose key or value is null or empty are skipped, and a null map adds no caller
        // headers.
        map?.let {
            map.forEach {
                if (!it.key.isNullOrEmpty() && !it.value.isNullOrEmpty()) {
                    Logger.i(TAG, "it.key = ${it.key} it.value = ${it.value}")
                    addHeader(it.key, it.value)
                }
            }
        }
        // Serializing an empty JSONObject gives "{}". That string is both the stat parameter and
        // the input to Fock.lock.
        val originalData = JSONObject().toString()
        val params = HashMap<String, String>()
        params["xxExtra"] = originalData
        RDM.stat("request_handle_all", params, context)
        Logger.i(TAG, "originalData = $originalData")
        val lock = Fock.lock(originalData)
        Logger.i(TAG, "lock = $lock")
        addHeader("xxExtra", lock)
        Logger.i(
            TAG,
            "handleall invoked. upload device information. requestBody = $requestBody", true
        )
        mUrl = ServerUrl.handleAllUrl;
    }

}
