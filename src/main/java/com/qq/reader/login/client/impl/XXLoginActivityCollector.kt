/*
 * Keeps a synchronized list of login-flow activities so that all of them can be finished together
 * with RESULT_OK.
 */
package com.qq.reader.login.client.impl

import android.app.Activity

/**
 *  登录页面集合
 */
object XXLoginActivityCollector {
    private var activities: MutableList<Activity> = ArrayList()

    @Synchronized
    fun addActivity(activity: Activity) {
        // Duplicates are not checked, so adding the same activity twice keeps two entries.
        activities.add(activity)
    }

    @Synchronized
    fun removeActivity(activity: Activity) {
        if (activities.contains(activity)) {
            activities.remove(activity)
        }
    }

    @Synchronized
    fun finishAll() {
        // finishAll does not empty the list, so entries leave it only through removeActivity.
        for (activity in activities) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
