package com.ixlefen.component.imageloader.strategy

import android.graphics.drawable.Drawable

/**
 * Result of a display request.
 */
interface OnImageListener {
    fun onSuccess(drawable: Drawable)

    fun onFail(msg: String)
}
