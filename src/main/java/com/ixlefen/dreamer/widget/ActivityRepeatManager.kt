/*
 * Holds the opt-in interface and the shared per-class registry of open activities, which
 * ActivityRepeatLifecycleCallbacks fills and trims.
 */
package com.ixlefen.dreamer.widget

import android.app.Activity
import java.util.ArrayDeque

object ActivityRepeatManager {

    interface IActivityRepeatLimit {
        /**
         * 检查相同Activity的数量限制，null则不进行限制
         */
        fun getRepeatLimit(): Int?

        /**
         * 根据key来确定当前Activity是否可以重复，null则不进行约束
         */
        fun getRepeatKey(): String?
    }

    val activityDeques = HashMap<String, ArrayDeque<Activity>>()

}
