/*
 * Posts a CharacterInfo as a JSON body to whatever URL the caller passes in, rather than to a
 * fixed endpoint.
 */
package com.xx.reader.virtualcharacter.ui.create.model

import com.xx.reader.virtualcharacter.ui.create.model.bean.CharacterInfo
import com.ixlefen.baseutil.ext.toJson
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

class CharacterEditTask(
    private val characterInfo: CharacterInfo,
    private val url: String,
    listener: ReaderJSONNetTaskListener?
) : ReaderProtocolJSONTask(listener) {
    init {
        // The caller's URL is used exactly as given, with no query arguments added here.
        mUrl = url
    }

    override fun getRequestContent(): String {
        // Serialized with the toJson extension each time the body is requested.
        return characterInfo.toJson()
    }

    override fun getContentType(): String {
        return "application/json"
    }

    override fun getRequestMethod(): String {
        return "POST"
    }
}
