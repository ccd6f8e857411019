/*
 * Turns activity lifecycle callbacks into app foreground and background events for
 * YoungerModeTimeLimitController, forwards every resume to it, and shows the younger-mode toast
 * once. A count of started but not yet stopped activities marks the foreground edge when it goes
 * from 0 to 1 and the background edge when it goes from 1 to 0. A configuration-change flag stops
 * a rotation's stop and start pair from looking like leaving and returning. Each call to
 * observeActivityLifecycle registers one more callback, and all of them share this object's state.
 */
package com.ixlefen.dreamer.mineimpl.setting.ui.younger.helper

import android.app.Activity
import com.qq.reader.component.logger.Logger
import com.ixlefen.dreamer.common.runtime.AppContext
import com.ixlefen.dreamer.common.runtime.SimpleActivityLifecycleCallback
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeTimeLimitController
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeToastUtil

object YoungerModeLifecycleListener {
    private const val TAG = "YoungerModeLifecycle"

    /**
     * Set on the first qualifying resume and never reset, so the toast is shown at most once while
     * this object lives.
     */
    private var hasShownToast = false

    /**
     * Counts activities that have started and not yet stopped. For example, A starts (1), B starts
     * (2), A stops (1): there is no background event until B also stops (0).
     */
    private var appForegroundCount = 0

    /**
     * True after an activity stops for a configuration change, until the next activity start.
     */
    private var isChangingConfiguration = false

    fun observeActivityLifecycle() {
        val application = AppContext.getApplication()
        application.registerActivityLifecycleCallbacks(object : SimpleActivityLifecycleCallback() {
            override fun onActivityStarted(activity: Activity) {
                Logger.i(TAG, "${activity::class.java.simpleName} onActivityStarted appForegroundCount:$appForegroundCount")
                val controller = YoungerModeTimeLimitController.instance
                // On a rotation, the stop drops the count to 0 and sets the flag. The restart then
                // sees 0, but the flag suppresses onForeground.
                if (appForegroundCount == 0 && !isChangingConfiguration) {
                    // 从后台唤醒到前台
                    controller.onForeground(activity)
                }
                isChangingConfiguration = false
                appForegroundCount++
            }

            override fun onActivityStopped(activity: Activity) {
                // A stop during a configuration change never triggers the background callback.
                appForegroundCount--
                isChangingConfiguration = activity.isChangingConfigurations
                if (isChangingConfiguration) return
                Logger.i(TAG, "$activity onActivityStopped appForegroundCount:$appForegroundCount")
                if (appForegroundCount == 0) {
                    // 从前台切到后台
                    YoungerModeTimeLimitController.instance.onBackground(activity)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                Logger.i(TAG, "$activity onActivityResumed()")
                if (!hasShownToast) {
                    // Only ReaderBaseActivity subclasses whose simple name is not SplashActivity
                    // qualify. The flag is set before the toast call, so it is never attempted
                    // twice.
                    val needShowToast = ReaderBaseActivity::class.java.isAssignableFrom(activity.javaClass)
                            && activity::class.java.simpleName != "SplashActivity"
                    if (needShowToast) {
                        hasShownToast = true
                        YoungerModeToastUtil.showToastIfYoungerMode(activity)
                    }
                }
                YoungerModeTimeLimitController.instance.onActivityResume(activity)
            }
        })
    }

}
