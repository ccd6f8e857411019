/*
 * Holds whether system notifications are enabled for the app as LiveData, starting at false until
 * refreshPushState checks the real setting.
 */
package com.ixlefen.dreamer.mineimpl.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ixlefen.baseutil.NotificationsUtils
import com.ixlefen.dreamer.common.runtime.AppContext

class PushViewModel : ViewModel() {
    private val pushEnabled = MutableLiveData(false)

    fun refreshPushState() {
        val enabled = NotificationsUtils.isNotificationEnabled(AppContext.getContext())
        // The value is written only when it changes, so observers are not notified again for the
        // same state. Because setValue is used, this must be called on the main thread.
        if (pushEnabled.value != enabled) {
            pushEnabled.value = enabled
        }
    }

    fun getPushEnabled(): MutableLiveData<Boolean> {
        return pushEnabled
    }
}
