package com.xx.reader.virtualcharacter.net

import com.qq.reader.component.logger.Logger
import com.xx.reader.virtualcharacter.bean.Choice
import com.ixlefen.baseutil.ext.toJson
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

open class GroupchatChangeTask(
    val roomId: String,
    val msgSeq: Long,
    val isPrologue: Boolean,
    val characterId: Long,
    val msgTime: Long?,
    val random: Long?,
    val msLastThreeNum: Int?,
    val choices: MutableList<Choice>,
    listener: ReaderJSONNetTaskListener?
) :
    ReaderProtocolJSONTask(listener) {
    private val TAG: String = "GroupchatChangeTask"

    init {
        mUrl = VCServerUrl.instance.getGroupChatChangeUrl()
    }

    /**
     * POST时请求内容
     */
    override fun getRequestContent(): String {
        // Ids and flags stay JSON numbers and booleans. Key order follows the HashMap and is not
        // fixed.
        val map = hashMapOf<String, Any>()
        map["roomId"] = roomId
        map["msgSeq"] = msgSeq
        map["isPrologue"] = isPrologue
        map["characterId"] = characterId
        // msgTime, msgRandom and msLastThreeNum are sent as strings. A null value becomes the text
        // "null" rather than being left out.
        map["msgTime"] = msgTime.toString()
        // The random parameter is sent under the key msgRandom.
        map["msgRandom"] = random.toString()
        map["msLastThreeNum"] = msLastThreeNum.toString()
        map["choices"] = choices
        val requestContent = map.toJson()
        Logger.i(TAG, "requestContent = $requestContent")
        return requestContent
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
