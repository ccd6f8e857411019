/*
 * Routed share service registered under /share/api. A call with a null context returns at once and
 * never invokes the callback. Otherwise the channel, share object and callback go to
 * ShareDelegateActivity.start, which performs the share.
 */
package com.ixlefen.dreamer.share.impl

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.ixlefen.dreamer.share.api.ShareApi
import com.ixlefen.dreamer.share.api.ShareChannel
import com.ixlefen.dreamer.share.api.ShareObject
import com.ixlefen.dreamer.share.api.ShareResultCallback

@Route(path = "/share/api")
class ShareImpl : ShareApi {

    override fun share(
        context: Context?,
        channel: ShareChannel,
        shareObject: ShareObject,
        callback: ShareResultCallback?
    ) {
        if (context == null) {
            return
        }
        ShareDelegateActivity.start(context, channel, shareObject, callback)
    }
}
