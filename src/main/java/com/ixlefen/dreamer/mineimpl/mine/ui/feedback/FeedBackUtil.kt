/*
 * Uploads recent logs as a feedback entry for the signed-in user. uploadLog checks the activity
 * and the login state. It uses a shared sending flag so that only one upload runs at a time. It
 * builds a JSON feedback body and passes it, with a recent-log config, to FeedbackManager. The
 * listener clears the flag and posts its toast through the given handler.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.feedback

import android.app.Activity
import android.os.Handler
import com.qq.reader.common.utils.ChannelUtil
import com.qq.reader.component.logger.Logger
import com.xx.reader.api.listener.OnFeedbackListener
import com.ixlefen.dreamer.common.runtime.AppContext
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.login.client.api.define.LoginManager
import org.json.JSONObject

object FeedBackUtil {
    /**
     * Shared across calls; it is set before submitting and cleared only by the listener callbacks.
     */
    private var sending = false
    @JvmStatic
    fun uploadLog(handler: Handler, activity: Activity?) {
        if (activity == null) {
            return
        }
        // A signed-out user is sent to login and nothing is uploaded; the upload does not resume
        // after login.
        if (!LoginManager.isLoggedIn()) {
            LoginManager.login(activity)
            return
        }
        // The progress toast shows even when a send is already in flight and the call then
        // returns.
        ReaderToast.makeTextWithDuration(activity, "反馈中, 请稍候...", 0)
            .show()
        if (sending) {
            return
        }
        sending = true
        val channelInfo: String = "渠道号: " +
                "ID: " + ChannelUtil.getChannel(AppContext.getContext())
        Logger.i("Channel", channelInfo, true)
        // One timestamp feeds both the content text and the feedbackTime field, so the two values
        // match.
        val feedbackTime = System.currentTimeMillis()
        val jsonObject = JSONObject()
        jsonObject.put("topCategoryId", 7)
        jsonObject.put("secondaryCategoryId", 94)
        jsonObject.put("feedbackType", 3)
        jsonObject.put("content", "示例日志上传-$feedbackTime")
        jsonObject.put("feedbackTime", feedbackTime)
        val config =
            FeedbackManager.LogUploadConfig.createRecentConfig()
        FeedbackManager.submitFeedback(activity,
            config,
            jsonObject,
            true,
            object : OnFeedbackListener {
                override fun onFeedbackSuccess(s: String?) {
                    sending = false
                    // Posting through the handler runs the toast on that handler's thread, not on
                    // the callback's thread.
                    handler.post { showToast(activity, s) }
                }

                override fun onFeedbackFailure(s: String?) {
                    sending = false
                    handler.post { showThanks(activity) }
                }

                private fun showToast(activity: Activity, s: String?) {
                    ReaderToast.makeTextWithDuration(activity, s, 0)
                        .show()
                }

                private fun showThanks(activity: Activity) {
                    ReaderToast.makeTextWithDuration(
                        activity,
                        "已反馈, 谢谢 ^v^",
                        0
                    ).show()
                }
            })
    }
}
