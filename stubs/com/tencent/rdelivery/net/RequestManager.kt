// Stand-in for the remote-config SDK (RDelivery), which can't be had here: decodes stored config entries; remote requests are not sent.
package com.tencent.rdelivery.net

import com.tencent.rdelivery.data.RDeliveryData
import org.json.JSONObject

class RequestManager {
    fun requestRemoteData(src: RDeliveryRequest.RequestSource) {
    }

    companion object {
        @JvmStatic
        fun decodeRDDataFromJson(json: JSONObject, extraTag: String, enableLog: Boolean): RDeliveryData =
            RDeliveryData(json.optString("key"), if (json.has("value")) json.optString("value") else null)
    }
}
