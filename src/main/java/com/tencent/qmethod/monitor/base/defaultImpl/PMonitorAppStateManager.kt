/*
 * Tracks whether the app is in the foreground and notifies registered IAppStateCallback listeners
 * when that changes. init runs once; it has the private LifecycleCallback ask the system for the
 * initial state and then register for activity and component events. From then on the callback
 * counts started minus stopped activities and calls updateAppState, which invokes the foreground
 * or background lambda only on a real change. Those lambdas walk the listener list under the
 * object's class lock, the same lock register takes.
 */
package com.tencent.qmethod.monitor.base.defaultImpl

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Process
import com.tencent.qmethod.monitor.PMonitor
import com.tencent.qmethod.pandoraex.api.ActivityExtendLifeCycle
import com.tencent.qmethod.pandoraex.api.IAppStateManager
import com.tencent.qmethod.pandoraex.core.PLog
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

@Deprecated("")
object PMonitorAppStateManager :
        IAppStateManager,
        IAppStateInit {

    /**
     * Only the first init call flips this; later calls skip LifecycleCallback.init entirely.
     */
    private val hadInit = AtomicBoolean()
    /**
     * Every access shown here holds the PMonitorAppStateManager class lock.
     */
    private val appStateCallbacks = arrayListOf<IAppStateCallback>()

    override fun init() {
        if (hadInit.compareAndSet(false, true)) {
            lifecycleCallback.init(PMonitor.config.context)
        }
    }

    override fun register(appStateCallback: IAppStateCallback) {
        synchronized(PMonitorAppStateManager::class.java) {
            // Duplicates are ignored, so a listener registered twice still gets one call per
            // transition.
            if (!appStateCallbacks.contains(appStateCallback)) {
                appStateCallbacks.add(appStateCallback)
            }
        }
    }

    private fun unRegister(callback: IAppStateCallback) {
        synchronized(PMonitorAppStateManager::class.java) {
            appStateCallbacks.remove(callback)
        }
    }

    /**
     * Dispatch holds the class lock for the whole walk, so register cannot change the list
     * mid-iteration, and each listener runs while that lock is held.
     */
    private val lifecycleCallback: LifecycleCallback = LifecycleCallback(
        {
            synchronized(PMonitorAppStateManager::class.java) {
                appStateCallbacks.forEach { callback ->
                    callback.onForeground()
                }
            }
        },
        {
            synchronized(PMonitorAppStateManager::class.java) {
                appStateCallbacks.forEach { callback ->
                    callback.onBackground()
                }
            }
        }
    )

    /**
     * Reads the cached state instead of querying the system; before init the state is unknown, so
     * this returns false.
     */
    override fun isAppOnForeground(): Boolean {
        return lifecycleCallback.isCurrentForeground()
    }

    private class LifecycleCallback constructor(
        private val onForeground: (() -> Unit)? = null,
        private val onBackground: (() -> Unit)? = null
    ) : Application.ActivityLifecycleCallbacks,
        ComponentCallbacks2,
        ActivityExtendLifeCycle {
        companion object {
            private const val TAG = "LifecycleCallback"
            private const val APP_STATE_FOREGROUND: Int = 1
            private const val APP_STATE_UNKNOWN: Int = 0
            private const val APP_STATE_BACKGROUND: Int = 2

            private val APP_STATE_DESC = arrayListOf(
                "unknown",
                "foreground",
                "background"
            )
            private const val FOREGROUND_VALUE = 1
            private const val INIT_VALUE = 0
        }

        /**
         * Only updateAppState writes this; once it leaves unknown, init refuses to run again.
         */
        private var lastAppState = APP_STATE_UNKNOWN
        /**
         * Started minus stopped activities since init; init sets it to zero even when an activity
         * is already visible.
         */
        private var foregroundCount = AtomicInteger(0)
        /**
         * A one-shot flag that init arms and the first start or stop clears, so only the first
         * stop after init can consult the system.
         */
        private var checkAppStateOnActivityStop: Boolean = false

        /**
         * Marks foreground before an activity is created without moving foregroundCount, which
         * only start and stop change.
         */
        override fun onActivityPreCreated(activity: Activity, bundle: Bundle?) {
            updateAppState(APP_STATE_FOREGROUND)
        }

        override fun onActivityStarted(activity: Activity) {
            foregroundCount.incrementAndGet()
            // Clamps a count that is still negative after the increment back to zero.
            if (foregroundCount.get() < INIT_VALUE) {
                foregroundCount.set(INIT_VALUE)
            }
            PLog.d(
                TAG,
                "onActivityStarted, foregroundCount: ${foregroundCount.get()}"
            )

            // Only the first visible activity flips the state: going from 0 to 1 reports
            // foreground, while a second start going from 1 to 2 skips the update.
            if (foregroundCount.get() <= FOREGROUND_VALUE) {
                updateAppState(APP_STATE_FOREGROUND)
            }
            if (checkAppStateOnActivityStop) {
                checkAppStateOnActivityStop = false
            }
        }

        override fun onActivityStopped(activity: Activity) {
            foregroundCount.decrementAndGet()
            PLog.d(
                TAG,
                "onActivityStopped, foregroundCount: ${foregroundCount.get()}"
            )
            // Zero or below means no counted activity remains. Example: an activity visible at
            // init stops, so the count goes from 0 to -1; the flag is still armed, so the system
            // decides whether the process is still foreground.
            if (foregroundCount.get() <= INIT_VALUE) {
                val appState = if (checkAppStateOnActivityStop &&
                        isCurrentAppOnForeground(activity.applicationContext)
                ) {
                    APP_STATE_FOREGROUND
                } else {
                    APP_STATE_BACKGROUND
                }
                if (appState == APP_STATE_FOREGROUND) {
                    // Both branches reset the count to zero, so a negative value does not carry
                    // into the next start.
                    foregroundCount.set(INIT_VALUE)
                } else {
                    foregroundCount.set(INIT_VALUE)
                }
                updateAppState(appState)
            }
            if (checkAppStateOnActivityStop) {
                checkAppStateOnActivityStop = false
            }
        }

        /**
         * These ActivityExtendLifeCycle hooks treat delivery of a new intent or an activity result
         * as foreground and leave foregroundCount unchanged.
         */
        override fun beforeOnNewIntent(activity: Activity?, intent: Intent?) {
            updateAppState(APP_STATE_FOREGROUND)
        }

        override fun beforeOnResult(
            activity: Activity?,
            requestCode: Int,
            resultCode: Int,
            intent: Intent?
        ) {
            updateAppState(APP_STATE_FOREGROUND)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onConfigurationChanged(newConfig: Configuration) {
        }

        override fun onLowMemory() {
        }

        override fun onTrimMemory(level: Int) {
        }

        fun init(application: Application) {
            // A second call finds the state already set, logs an error and registers nothing, so
            // listeners are never attached twice.
            if (lastAppState != APP_STATE_UNKNOWN) {
                PLog.e(TAG, "init error when lastAppState is not unknown.")
            } else {
                val appState: Int
                // The process importance supplies the starting state because activities started
                // before registration were never counted.
                if (isCurrentAppOnForeground(application)) {
                    foregroundCount.set(INIT_VALUE)
                    appState = APP_STATE_FOREGROUND
                } else {
                    foregroundCount.set(INIT_VALUE)
                    appState = APP_STATE_BACKGROUND
                }
                checkAppStateOnActivityStop = true
                updateAppState(appState)
                PLog.d(
                    TAG,
                    "realInit, appState: ${APP_STATE_DESC[appState]}, " +
                            "foregroundCount: ${foregroundCount.get()}"
                )
                // Registration comes after updateAppState, so the first lifecycle event already
                // sees a known state.
                application.registerActivityLifecycleCallbacks(this)
                application.registerComponentCallbacks(this)

                MethodMonitor.registerImplClass(this)
            }
        }

        fun isCurrentForeground(): Boolean {
            return lastAppState == APP_STATE_FOREGROUND
        }

        /**
         * Only this process's entry counts, and it needs importance IMPORTANCE_FOREGROUND with
         * reason REASON_UNKNOWN; a null context, a null process list or any thrown error yields
         * false.
         */
        private fun isCurrentAppOnForeground(context: Context?): Boolean {
            if (null == context) return false
            try {
                val pid = Process.myPid()
                val activityManager =
                        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                // context.getSystemService可能返回null
                return activityManager
                        .runningAppProcesses
                        ?.filter { it != null && it.pid == pid }
                        ?.any {
                            it.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                    && it.importanceReasonCode == RunningAppProcessInfo.REASON_UNKNOWN
                        } ?: false
            } catch (e: Throwable) {
                return false
            }
        }

        private fun updateAppState(appState: Int) {
            val preAppState = lastAppState
            val preForegroundCount = foregroundCount.get()
            // Listeners fire only on a real change, so repeated foreground signals from the
            // create, start and intent hooks produce one onForeground; the lambda runs on the
            // thread that delivered the event.
            if (appState != lastAppState) {
                lastAppState = appState
                if (isCurrentForeground()) {
                    onForeground?.invoke()
                } else {
                    onBackground?.invoke()
                }
            }
            PLog.d(
                TAG,
                "updateAppState, preAppState: ${APP_STATE_DESC[preAppState]}, " +
                        "curAppState: ${APP_STATE_DESC[lastAppState]}, " +
                        "preForeCount: $preForegroundCount, " +
                        "curForeCount: ${foregroundCount.get()}"
            )
        }
    }
}
