/*
 * Follows a Context's chain of ContextWrapper base contexts up to the enclosing FragmentActivity,
 * and gets the support FragmentManager from it.
 */
package com.ixlefen.baseutil

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object YWContextUtil {
    /**
     * 广义查找FragmentActivity
     */
    @JvmStatic
    fun findFragmentActivity(originContext: Context): FragmentActivity? =
        (originContext as? ContextWrapper)?.run {
            // The recursion ends with null at the first context that is not a ContextWrapper, and
            // findFragmentManager then returns null too.
            if (this is FragmentActivity) this
            else YWContextUtil.findFragmentActivity(this.baseContext)
        }

    /**
     * 广义查找FragmentManager
     */
    @JvmStatic
    fun findFragmentManager(originContext: Context): FragmentManager? =
        YWContextUtil.findFragmentActivity(originContext)?.run { this.supportFragmentManager}
}
