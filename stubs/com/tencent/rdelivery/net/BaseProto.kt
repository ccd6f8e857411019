// Stand-in for the remote-config SDK (RDelivery), which can't be had here: the data refresh modes.
package com.tencent.rdelivery.net

class BaseProto {
    enum class DataRefreshMode { FROM_SERVER, FROM_LOCAL_STORAGE }
}
