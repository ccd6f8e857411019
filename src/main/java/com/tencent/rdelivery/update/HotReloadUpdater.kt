/*
 * Starts a hot-reload update when the app returns to the foreground after more than 30 seconds in
 * the background. The background event stores an uptime timestamp. The foreground event measures
 * the elapsed uptime against that timestamp before calling doUpdate.
 */
package com.tencent.rdelivery.update

import android.os.SystemClock
import com.tencent.rdelivery.net.RDeliveryRequest
import com.tencent.rdelivery.net.RequestManager

/**
 *
 * 热重载更新请求
 *
 */
class HotReloadUpdater(requestManager: RequestManager) : AbsUpdater(requestManager) {

    companion object {
        /**
         * 30 seconds in milliseconds. The duration must be strictly greater, so exactly 30000 ms
         * does not trigger an update.
         */
        const val BACKGROUND_DURATION_THRESHOLD: Long = 30 * 1000L
    }

    private var enterBackgroundTs: Long = -1L

    override fun getRequestSrc(): RDeliveryRequest.RequestSource {
        return RDeliveryRequest.RequestSource.HOT_RELOAD
    }

    override fun onNotifyEvent(event: Event) {
        if (event == Event.APP_ENTER_FOREGROUND) {
            if (enterBackgroundTs > 0) {
                val duration: Long = calcuAppBackgroundDuration()
                if (duration > BACKGROUND_DURATION_THRESHOLD) {
                    doUpdate()
                }
            }
        } else if (event == Event.APP_ENTER_BACKGROUND) {
            enterBackgroundTs = SystemClock.uptimeMillis()
        }
    }

    /**
     * 计算app进入后台之后，应用进入前台的时间间隔
     *
     * @return 时间间隔，单位是毫秒
     */
    private fun calcuAppBackgroundDuration(): Long {
        return SystemClock.uptimeMillis() - enterBackgroundTs
    }

}
