/*
 * Measures foreground time from lifecycle callbacks and reports it. onStart sends a start event
 * and arms a repeating three-minute timer on the main looper. Each timer tick sends a using event
 * for one full interval and re-arms itself. onStop reports the span since the later of the last
 * start or last tick, capped at one interval, then cancels the timer. Each event is turned into
 * JSON with Gson, wrapped, and sent through Retrofit in a coroutine; failures are only logged.
 */
package com.ixlefen.dreamer.common.timing

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.qq.reader.component.logger.Logger
import com.ixlefen.dreamer.common.net.RetrofitFactory
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppUsingTimeReportController: DefaultLifecycleObserver, Handler.Callback {


    private val TAG = "AppUsingTimeReportController"

    /**
     * 3 × 60 × 1000 = 180000 ms between periodic reports.
     */
    private val reportIntervalMillis: Long = 3 * 60 * 1000L

    private val MSG_REPORT = 0x101

    /**
     * Together with lastReportTime, marks where the not-yet-reported foreground span begins, for
     * onStop.
     */
    private var lastStartTime =  0L

    private var lastReportTime = 0L

    /**
     * Bound to the main looper with this object as callback, so handleMessage runs on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper(), this)

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }


    private fun reportEvent(event: TimeCollectingEvent) {
        // GlobalScope is not tied to any lifecycle, so a send continues after the owner stops;
        // without a dispatcher argument it runs on Dispatchers.Default.
        GlobalScope.launch {
            this@AppUsingTimeReportController.reportUsingTime(event)
        }
    }

    private suspend fun reportUsingTime(event: TimeCollectingEvent) {
        try {
            val json = Gson().toJson(event)
            val wrapper = TimeCollectingEventWrapper(listOf(TimeEventItem("1", json)))
            val timeCollectingInterface =
                RetrofitFactory.getRetrofit().create(TimeCollectingInterface::class.java)
            val result = timeCollectingInterface.reportLog(wrapper)
            Logger.i(TAG, "[reportUsingTime]  event = ${event} result = $result", true)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(TAG, e, true)
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        when(msg.what) {
            MSG_REPORT -> {
                // usingTime is always the full interval, because a tick only fires after a whole
                // interval in the foreground.
                val usingEvent = TimeCollectingEvent(TimeCollectingEvent.getAppUsingType(), System.currentTimeMillis(), reportIntervalMillis)
                lastReportTime = System.currentTimeMillis()
                Logger.i(TAG, "3 分钟上报一次。", true)
                reportEvent(usingEvent)
                handler.sendEmptyMessageDelayed(MSG_REPORT, reportIntervalMillis)
            }
        }
        // Returning true marks every message as handled, including unknown what values.
        return true;
    }


    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        Logger.i(TAG, "App 被杀死。", true)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        Logger.i(TAG, "App 回到前台。", true)
        lastStartTime = System.currentTimeMillis()
        reportEvent(TimeCollectingEvent(TimeCollectingEvent.getAppStartType(), lastStartTime,0))
        // Clearing any pending tick before scheduling keeps at most one timer chain, even if
        // onStart repeats.
        handler.removeMessages(MSG_REPORT)
        handler.sendEmptyMessageDelayed(MSG_REPORT, reportIntervalMillis)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        val now = System.currentTimeMillis()
        // Example: started at 0, ticks at 180000 and 360000, stopped at 400000, so deadline is
        // 360000 and usingTime is 40000; a span of 250000 would be capped to 180000.
        var deadline = lastStartTime
        if(deadline < lastReportTime) {
            deadline = lastReportTime
        }
        var usingTime = now - deadline
        if (usingTime > reportIntervalMillis) {
            usingTime = reportIntervalMillis
        }
        Logger.i(TAG, "App 在后台运行。total foreground time = ${now-lastStartTime} usingTime = $usingTime", true)
        reportEvent(TimeCollectingEvent(TimeCollectingEvent.getAppBackgroundType(), now,usingTime))
        // Stops periodic reports while the owner is stopped.
        handler.removeMessages(MSG_REPORT)
    }
}
