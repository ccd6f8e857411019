/*
 * Enforces per-class limits on open activities. Every created activity that implements
 * IActivityRepeatLimit is appended to a deque stored in ActivityRepeatManager under its class
 * name, and it is removed again when destroyed. On creation, earlier instances with the same
 * repeat key are finished first, then the oldest entries are finished until the count fits the
 * limit.
 */
package com.ixlefen.dreamer.widget

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.qq.reader.component.logger.Logger
import java.util.ArrayDeque

class ActivityRepeatLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // 先结束相同key的Activity，再限制同类Activity的数量
        if (activity is ActivityRepeatManager.IActivityRepeatLimit) {
            var activityDeque = ActivityRepeatManager.activityDeques[activity.javaClass.name]
            if (activityDeque == null) {
                activityDeque = ArrayDeque()
            }
            val key = activity.getRepeatKey()
            // Only instances of the same class are compared, because the deque is keyed by class
            // name. A null key skips this step.
            if (key != null) {
                val iterator = activityDeque.iterator()
                while (iterator.hasNext()) {
                    val activityTmp = iterator.next()
                    if (activityTmp is ActivityRepeatManager.IActivityRepeatLimit && key == activityTmp.getRepeatKey()) {
                        iterator.remove()
                        activityTmp.finish()
                    }
                }
            }
            // A null limit means no cap. Example with limit 2 and deque [A, B]: adding C gives [A,
            // B, C], then A is polled and finished, leaving [B, C]. A limit of 0 would also finish
            // the new activity.
            val limit = activity.getRepeatLimit() ?: Int.MAX_VALUE
            activityDeque.addLast(activity)
            Logger.i(
                "ReaderActivityManager",
                "${activity.javaClass.simpleName}:${activityDeque.size} +++：$activity"
            )
            while (activityDeque.size > limit) {
                val activityTmp = activityDeque.pollFirst()
                activityTmp?.finish()
                Logger.i(
                    "ReaderActivityManager",
                    "${activity.javaClass.simpleName}:${activityDeque.size} ---：$activityTmp"
                )
            }

            // Written back so that a newly created deque gets stored. An existing deque is the
            // same object.
            ActivityRepeatManager.activityDeques[activity.javaClass.name] = activityDeque
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        val activityDeque = ActivityRepeatManager.activityDeques[activity.javaClass.name] ?: return
        // Activities already dropped by the key or limit steps are skipped here.
        if (activityDeque.contains(activity)) {
            activityDeque.remove(activity)
            Logger.i(
                "ReaderActivityManager",
                "${activity.javaClass.simpleName}:${activityDeque.size} ---：$activity"
            )
        }
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }
}
