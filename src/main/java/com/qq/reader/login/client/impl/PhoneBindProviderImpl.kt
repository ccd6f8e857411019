/*
 * Renders phone binding by opening XXPhoneBindActivity with the login info Bundle as an extra. The
 * callback is handed over through a static field on that activity.
 */
package com.qq.reader.login.client.impl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ixlefen.reader.login.server.api.IPhoneBindCallback
import com.ixlefen.reader.login.server.api.IPhoneBindRenderProvider

/**
 *  手机绑定页面渲染拉起实现
 */
class PhoneBindProviderImpl : IPhoneBindRenderProvider {
    override fun renderPhoneBind(activity: Activity, info: Bundle, callback: IPhoneBindCallback) {
        val intent = Intent()
        intent.setClass(activity, XXPhoneBindActivity::class.java)
        intent.putExtra(XXPhoneBindActivity.LOGIN_INFO, info)
        // The callback goes into a static field, not the Intent, and is set before startActivity.
        // A later call replaces the earlier callback.
        XXPhoneBindActivity.sCallback = callback
        activity.startActivity(intent)
    }
}
