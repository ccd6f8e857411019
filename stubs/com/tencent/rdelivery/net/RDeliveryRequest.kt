// Stand-in for the remote-config SDK (RDelivery), which can't be had here: the sources of a config request.
package com.tencent.rdelivery.net

class RDeliveryRequest {
    enum class RequestSource { SDK_INIT, HOT_RELOAD, NETWORK_RECONNECT }
}
