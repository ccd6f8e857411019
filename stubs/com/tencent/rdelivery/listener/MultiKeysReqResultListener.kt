// Stand-in for the remote-config SDK (RDelivery), which can't be had here: the result listener of a config pull.
package com.tencent.rdelivery.listener

import com.tencent.rdelivery.data.RDeliveryData

interface MultiKeysReqResultListener {
    fun onSuccess(data: MutableList<RDeliveryData>?)

    fun onFail(reason: String)
}
