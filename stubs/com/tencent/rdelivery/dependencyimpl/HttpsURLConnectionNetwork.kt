// Stand-in for the remote-config SDK (RDelivery), which can't be had here: the network dependency; no request is sent.
package com.tencent.rdelivery.dependencyimpl

import android.content.Context
import com.tencent.raft.standard.net.IRNetwork

class HttpsURLConnectionNetwork(val context: Context) : IRNetwork
