// Stand-in for the remote-config SDK (RDelivery), which can't be had here: serves only configs already in local storage; no request leaves the machine, so a pull
// answers "config result empty".
package com.tencent.rdelivery

import android.content.Context
import com.tencent.rdelivery.listener.MultiKeysReqResultListener
import org.json.JSONObject

class RDelivery private constructor(private val reader: RDStorageDataReader) {

    fun getStringByKey(key: String, defValue: String?, readFromLocal: Boolean): String? =
        reader.getRDeliveryDataByKey(key)?.configValue ?: defValue

    fun getJSONObjectByKey(key: String, defValue: JSONObject?, readFromLocal: Boolean): JSONObject? =
        getStringByKey(key, null, readFromLocal)?.let { runCatching { JSONObject(it) }.getOrNull() } ?: defValue

    fun requestMultiRemoteData(keys: List<String>, listener: MultiKeysReqResultListener) {
        listener.onFail("config result empty")
    }

    companion object {
        @JvmStatic
        fun create(context: Context, setting: RDeliverySetting, injector: DependencyInjector, listener: Any?): RDelivery =
            RDelivery(RDStorageDataReader(setting, injector.storageFactory))
    }
}
