// Stand-in for the remote-config SDK (RDelivery), which can't be had here: base of the updaters: an event may start a (local) update.
package com.tencent.rdelivery.update

import com.tencent.rdelivery.net.RDeliveryRequest
import com.tencent.rdelivery.net.RequestManager

abstract class AbsUpdater(protected val requestManager: RequestManager) {
    enum class Event { SDK_INIT, APP_ENTER_FOREGROUND, APP_ENTER_BACKGROUND, NETWORK_RECONNECT }

    abstract fun getRequestSrc(): RDeliveryRequest.RequestSource

    abstract fun onNotifyEvent(event: Event)

    fun doUpdate() {
        requestManager.requestRemoteData(getRequestSrc())
    }
}
