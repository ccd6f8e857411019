/*
 * Implements every Application.ActivityLifecycleCallbacks method with an empty body, so a subclass
 * overrides only the callbacks it needs.
 */
package com.ixlefen.dreamer.common.runtime

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Open so it can be subclassed; registering it unchanged receives every activity event and does
 * nothing with any of them.
 */
open class SimpleActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, saved: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
