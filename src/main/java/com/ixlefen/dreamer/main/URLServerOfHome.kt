/*
 * Handles the home, mine and chat URL names by opening MainActivity on the matching MainTab.
 */
package com.ixlefen.dreamer.main

import android.app.Activity
import com.qq.reader.common.qurl.URLServer
import com.xx.reader.api.bean.main.MainTab

class URLServerOfHome(activity: Activity?, url: String?, name: String?) : URLServer(activity, url, name) {
    private val activity = activity


    override fun fillSupportedNames(supportedNames: MutableList<String>?) {
        supportedNames?.add("home")
        supportedNames?.add("mine")
        supportedNames?.add("chat")

    }

    /**
     * Opens the tab as a side effect and returns true. It returns false without navigating when
     * there is no activity or the name is not one of the three.
     */
    override fun checkValid(): Boolean {
        if (activity == null) {
            return false
        }
        when (name) {
            "home" -> {
                MainActivity.start(activity, MainTab.HOME.key)
            }

            "mine" -> {
                MainActivity.start(activity, MainTab.MINE.key)
            }
            "chat" -> {
                MainActivity.start(activity, MainTab.CHAT.key)
            }
            else -> {
                return false
            }
        }
        return true
    }
}
