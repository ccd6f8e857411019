// Stand-in for the remote-config SDK (RDelivery), which can't be had here: one config entry.
package com.tencent.rdelivery.data

data class RDeliveryData(val key: String, var configValue: String? = null)
