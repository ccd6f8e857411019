/*
 * Starts an update tagged NETWORK_RECONNECT through doUpdate on each NETWORK_RECONNECT event and
 * ignores all other events, with no delay or throttling in this class.
 */
package com.tencent.rdelivery.update

import com.tencent.rdelivery.net.RDeliveryRequest
import com.tencent.rdelivery.net.RequestManager

/**
 *
 * 网络连接重新连接更新请求
 *
 */
class NetworkReconnectUpdater(requestManager: RequestManager) : AbsUpdater(requestManager) {
    override fun getRequestSrc(): RDeliveryRequest.RequestSource {
        return RDeliveryRequest.RequestSource.NETWORK_RECONNECT
    }

    override fun onNotifyEvent(event: Event) {
        if (event == Event.NETWORK_RECONNECT) {
            doUpdate()
        }
    }

}
