/*
 * Walks ContextWrapper base contexts to find an enclosing Activity or FragmentActivity, and tests
 * whether that activity is neither finishing nor destroyed.
 */
package com.ixlefen.baseutil.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity

/**
 * 广义查找Activity
 */
fun Context.getActivity(): Activity? =
    (this as? ContextWrapper)?.run {
        if (this is Activity) this
        else this.baseContext.getActivity()
    }

/**
 * 广义查找FragmentActivity
 */
fun Context.getFragmentActivity(): FragmentActivity? =
    (this as? ContextWrapper)?.run {
        if (this is FragmentActivity) this
        else this.baseContext.getFragmentActivity()
    }

fun Activity.isActivityAlive(): Boolean {
    return !isFinishing && !isDestroyed
}

@JvmName("isActivityAliveOf")
fun isActivityAlive(activity: Activity?): Boolean = activity?.isActivityAlive() ?: false

fun Context.isContextAlive(): Boolean {
    // A context with no Activity anywhere in its wrapper chain counts as not alive.
    return getActivity()?.isActivityAlive() ?: false
}
