/*
 * Starts an update tagged SDK_INIT through doUpdate when the SDK_INIT event arrives. It keeps no
 * state of its own, so every such event triggers an update.
 */
package com.tencent.rdelivery.update

import com.tencent.rdelivery.net.RDeliveryRequest
import com.tencent.rdelivery.net.RequestManager

/**
 *
 * SDK初始化后更新
 *
 */

class StartUpUpdater(requestManager: RequestManager) : AbsUpdater(requestManager) {
    override fun getRequestSrc(): RDeliveryRequest.RequestSource {
        return RDeliveryRequest.RequestSource.SDK_INIT
    }

    override fun onNotifyEvent(event: Event) {
        if (event == Event.SDK_INIT) {
            doUpdate()
        }
    }

}
