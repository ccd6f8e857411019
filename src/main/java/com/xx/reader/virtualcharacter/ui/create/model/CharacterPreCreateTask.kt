/*
 * Posts a CharacterPreCreate as a JSON body to the fixed pre-create endpoint.
 */
package com.xx.reader.virtualcharacter.ui.create.model

import com.xx.reader.virtualcharacter.net.VCServerUrl
import com.xx.reader.virtualcharacter.ui.create.model.bean.CharacterPreCreate
import com.ixlefen.baseutil.ext.toJson
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

class CharacterPreCreateTask(
    private val characterPreCreate: CharacterPreCreate,
    listener: ReaderJSONNetTaskListener?
) : ReaderProtocolJSONTask(listener) {
    init {
        // Fixed at construction, so every instance targets the same pre-create URL.
        mUrl = VCServerUrl.CharacterHome.preCreateUrl
    }

    override fun getRequestContent(): String {
        // Serialized on each call, so field edits made before this runs still reach the body.
        return characterPreCreate.toJson()
    }

    override fun getContentType(): String {
        return "application/json"
    }

    override fun getRequestMethod(): String {
        return "POST"
    }
}
