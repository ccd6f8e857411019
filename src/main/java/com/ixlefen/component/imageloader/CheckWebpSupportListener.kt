/*
 * Turns image-load results into a WebpSupportChecker.Callback call: success reports true with an
 * empty message, and failure passes false with its message.
 */
package com.ixlefen.component.imageloader

import android.graphics.drawable.Drawable

import com.ixlefen.component.imageloader.strategy.OnImageListener

class CheckWebpSupportListener : OnImageListener {
    var callback: WebpSupportChecker.Callback? = null
    override fun onSuccess(drawable: Drawable) {
       callback?.onResult(true,"")
    }

    override fun onFail(msg: String) {
        callback?.onResult(false, msg)
    }

}
