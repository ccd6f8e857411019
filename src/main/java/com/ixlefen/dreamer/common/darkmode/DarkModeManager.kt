/*
 * Keeps the app's light or dark theme in line with two stored flags in DarkModeConfig,
 * follow-system and user dark mode, and pushes the result to AppCompatDelegate as the default
 * night mode. init must run first: it stores the application context that isSystemNightMode reads
 * and reapplies the stored choice at startup. Any explicit setDarkMode or toggle clears
 * follow-system. toggleDarkModeWithMask drops repeated taps, shows DarkModeMaskActivity over a
 * screenshot, and toggles 150 ms later so the theme change happens beneath the still image.
 */
package com.ixlefen.dreamer.common.darkmode

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import com.qq.reader.component.logger.Logger

object DarkModeManager {

    private const val TAG = "DarkModeManager"

    /**
     * Time in ms of the last accepted masked toggle; a call 300 ms after it is dropped, and one
     * 600 ms after it goes through.
     */
    private var lastToggleTime = 0L

    @JvmStatic
    fun init(ctx: Context) {
        appContext = ctx.applicationContext
        val followSystem = DarkModeConfig.isFollowSystem()
        Logger.i(TAG, "[init] followSystem = $followSystem", true)
        if (!followSystem) {
            val darkMode = isDarkModeSet()
            Logger.i(TAG, "[init] isDarkMode = $darkMode", true)
            setDarkMode(darkMode)
        } else {
            setFollowSystem(true)
        }
    }

    private var appContext: Context? = null

    /**
     * 判断当前是否深色模式
     */
    @JvmStatic
    fun isDarkMode(): Boolean {
        return if (isFollowSystem()) {
            isSystemNightMode()
        } else {
            isDarkModeSet()
        }
    }

    /**
     * 判断当前模式是否跟随系统
     */
    @JvmStatic
    fun isFollowSystem(): Boolean {
        return DarkModeConfig.isFollowSystem()
    }

    /**
     * 用户设置的模式是否深色
     */
    @JvmStatic
    fun isDarkModeSet(): Boolean {
        return DarkModeConfig.isDarkMode()
    }

    /**
     * 系统当前模式是否深色
     */
    @JvmStatic
    fun isSystemNightMode(): Boolean {
        val uiMode = appContext?.resources?.configuration?.uiMode
        // A null context gives null here, which is read as light.
        // The current configuration already reflects automatic or scheduled dark theme.
        return uiMode != null && (uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * 设置深色模式
     */
    @JvmStatic
    fun setDarkMode(on: Boolean) {
        DarkModeConfig.setDarkMode(on)
        // Writing follow-system false here means every explicit choice, including each toggle,
        // leaves follow-system mode.
        DarkModeConfig.setFollowSystem(false)
        AppCompatDelegate.setDefaultNightMode(if (on) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
    }

    /**
     * 设置深色模式跟随系统
     */
    @JvmStatic
    fun setFollowSystem(follow: Boolean) {
        DarkModeConfig.setFollowSystem(follow)
        // When follow is turned off, the last stored user choice is applied again.
        AppCompatDelegate.setDefaultNightMode(if (follow) AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM else if (isDarkModeSet()) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
    }

    /**
     * 切换深色模式
     */
    @JvmStatic
    fun toggleDarkMode() {
        // Flips what the user sees now: when following a dark system, this stores light and stops
        // following the system.
        val isDarkMode = if (isFollowSystem()) {
            isSystemNightMode()
        } else {
            isDarkModeSet()
        }
        Logger.i(TAG, "[toggleDarkMode] isDarkMode = $isDarkMode", true)
        setDarkMode(!isDarkMode)
    }

    /**
     * 切换系统暗黑模式，并带有透明蒙层平滑过渡
     *
     * @param activity 当前页面的activity
     */
    @JvmStatic
    fun toggleDarkModeWithMask(activity: Activity?) {
        if (activity == null) return
        // 防抖
        val cur = System.currentTimeMillis()
        if (cur - lastToggleTime < 500) return
        lastToggleTime = cur
        Logger.i(TAG, "[toggleDarkModeWithMask] invoked.", true)
        // 延迟切换，先启动蒙层页面
        Handler(Looper.getMainLooper()).postDelayed({
            finishToggleDarkMode()
        }, 150L)
        DarkModeMaskActivity.start(activity = activity)
    }

    private fun finishToggleDarkMode() {
        toggleDarkMode()
        Logger.i(TAG, "[toggleDarkModeWithMask] finish.", true)
    }
}
