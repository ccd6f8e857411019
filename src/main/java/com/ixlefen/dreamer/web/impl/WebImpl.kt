/*
 * Opens in-app web pages and the user protocol screen by building explicit intents for this
 * module's web activities. Page content or a URL goes to the browser and protocol screens under
 * one shared extra key, while the titled notice screen uses its own url and title keys. Both
 * content-opening methods go through launchIntent. It takes the flags, the deep-link marker and
 * the request code from a JumpActivityParameter, and uses a default one when none is given.
 */
package com.ixlefen.dreamer.web.impl

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.xx.reader.api.bean.JumpActivityParameter
import com.ixlefen.dreamer.web.activity.UserNoticeWebViewActivity
import com.ixlefen.dreamer.web.activity.UserProtocolActivity
import com.ixlefen.dreamer.web.activity.WebBrowserForContents
import com.ixlefen.dreamer.web.activity.WebBrowserForFullScreenContents
import com.ixlefen.dreamer.web.api.IWebApi

/**
 * The ARouter path lets callers look this implementation up as IWebApi without a compile-time
 * dependency on it.
 */
@Route(path = "/web/api")
class WebImpl : IWebApi {

    override fun init(context: Context) {
    }

    override fun openWebPage(activity: Activity?, content: String?) {
        startWebActivityWithParameter(activity, content, null)
    }

    /**
     * A context that is not an activity opens the page in a new task.
     */
    override fun openWebPageFromContext(context: Context?, url: String?) {
        // Activities reuse the parameter-based path. Android requires FLAG_ACTIVITY_NEW_TASK to
        // start an activity from any other context, so the flag is added there.
        if (context is Activity) return openWebPage(context, url)
        if (context == null || url.isNullOrEmpty()) return
        context.startActivity(Intent(context, WebBrowserForContents::class.java)
            .putExtra("com.xx.reader.WebContent", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun openWebPageWithTitle(activity: Activity?, url: String?, title: String?) {
        activity ?: return
        // Neither url nor title is checked, so null values reach the notice screen unchanged.
        val intent = Intent(activity, UserNoticeWebViewActivity::class.java).apply {
            putExtra("bundle_key_url", url)
            putExtra("bundle_key_title", title)
        }
        activity.startActivity(intent)
    }

    override fun openUserProtocol(context: Context?, content: String?) {
        context ?: return
        Intent().apply {
            setClass(context, UserProtocolActivity::class.java)
            putExtra("com.xx.reader.WebContent", content)
            // CLEAR_TOP brings back a protocol screen already in the task instead of stacking
            // another one. NEW_TASK is added only when the caller is not an activity.
            flags = if (context is Activity) Intent.FLAG_ACTIVITY_CLEAR_TOP else Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        }.also {
            context.startActivity(it)
        }
    }


    override fun openWebPageWithParameter(activity: Activity?, content: String?, parameter: JumpActivityParameter?) {
        if(activity == null || content.isNullOrEmpty()){
            return
        }
        val intent = Intent().apply {
            setClass(activity, WebBrowserForFullScreenContents::class.java)
            putExtra("com.xx.reader.WebContent", content)
        }
        launchIntent(activity, intent, parameter)
    }


    override fun startWebActivityWithParameter(activity: Activity?, content: String?, parameter: JumpActivityParameter?) {
        if(activity == null || content.isNullOrEmpty()){
            return
        }
        val intent = Intent().apply {
            setClass(activity, WebBrowserForContents::class.java)
            putExtra("com.xx.reader.WebContent", content)
        }
        launchIntent(activity, intent, parameter)
    }

    @SuppressLint("WrongConstant")
    private fun launchIntent(act: Activity, intent: Intent, parameter: JumpActivityParameter?) {
        var param: JumpActivityParameter? = parameter
        if (param == null) {
            param = JumpActivityParameter()
        }
        // Assigning flags replaces any flags already on the intent, so callers must set flags
        // through JumpActivityParameter.
        intent.flags = param.flag
        intent.putExtra("key_deeplink", param.isFromDeepLink)
        // A request code of -1 means no result is wanted. Any other value delivers the result to
        // act's onActivityResult.
        if (param.requestCode != -1) {
            act.startActivityForResult(intent, param.requestCode)
        } else {
            act.startActivity(intent)
        }
    }

    companion object
}
