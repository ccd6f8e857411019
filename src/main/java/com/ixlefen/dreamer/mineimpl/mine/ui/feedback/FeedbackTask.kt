/*
 * Sends the given string as a JSON POST body to the feedback URL. The URL is set in init, and the
 * three overrides supply the body, content type and method to the base task.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.feedback

import com.xx.reader.appconfig.ServerUrl
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

class FeedbackTask(listener: ReaderJSONNetTaskListener, val requestBody: String) : ReaderProtocolJSONTask(listener) {
    init {
        mUrl = ServerUrl.Feedback.feedbackUrl
    }

    override fun getRequestContent(): String {
        return requestBody
    }

    override fun getContentType(): String {
        return "application/json"
    }

    override fun getRequestMethod(): String {
        return "POST"
    }
}
