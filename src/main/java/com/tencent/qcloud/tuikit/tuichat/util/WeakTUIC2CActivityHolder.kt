/*
 * Keeps a weak handle on the most recently set chat activity, so it can be finished from elsewhere
 * without keeping it in memory.
 */
package com.tencent.qcloud.tuikit.tuichat.util

import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity
import java.lang.ref.WeakReference

object WeakTUIC2CActivityHolder {


    private var c2cChatActWeakReference: WeakReference<TUIC2CChatActivity>? = null

    fun finishActivity() {
        // Does nothing if no activity was set or if it has already been collected.
        c2cChatActWeakReference?.get()?.finish()
    }
    fun setActivity(activity: TUIC2CChatActivity) {
        c2cChatActWeakReference = WeakReference(activity)
    }

}
