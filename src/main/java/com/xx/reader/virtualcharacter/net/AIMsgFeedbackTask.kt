package com.xx.reader.virtualcharacter.net

import com.xx.reader.virtualcharacter.ui.data.MsgFeedbackReq
import com.ixlefen.baseutil.ext.toJson
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

/**
 * Posts message feedback to the vote endpoint. Every field goes in the JSON body built from req;
 * the URL carries no query parameters.
 */
open class AIMsgFeedbackTask(private val req: MsgFeedbackReq, listener: ReaderJSONNetTaskListener?)
    : ReaderProtocolJSONTask(listener) {

    init {
        mUrl = VCServerUrl.instance.getVoteUrl()
    }

    /**
     * POST时请求内容
     */
    override fun getRequestContent(): String {
        return req.toJson()
    }

    /**
     * POST时请求ContentType
     */
    override fun getContentType(): String {
        return "application/json";
    }

    override fun getRequestMethod(): String? {
        return "POST"
    }
}
