package com.xx.reader.virtualcharacter.net

import com.xx.reader.virtualcharacter.ui.data.GroupCreateReq
import com.ixlefen.baseutil.ext.toJson
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

class GroupCreateTask(private val groupCreateReq: GroupCreateReq, listener: ReaderJSONNetTaskListener?) :
    ReaderProtocolJSONTask(listener) {

    init {
        // Uses the Discovery URL set. The whole request object is posted as the JSON body.
        mUrl = VCServerUrl.Discovery.instance.getGroupRoomCreateUrl()
    }

    /**
     * POST时请求内容
     */
    override fun getRequestContent(): String {
        return groupCreateReq.toJson()
    }

    /**
     * POST时请求ContentType
     */
    override fun getContentType(): String {
        return "application/json"
    }

    override fun getRequestMethod(): String {
        return "POST"
    }
}
