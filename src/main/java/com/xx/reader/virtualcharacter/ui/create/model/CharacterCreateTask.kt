/*
 * Posts a CharacterCreate as a JSON body to the fixed create endpoint, using the listener supplied
 * by the caller.
 */
package com.xx.reader.virtualcharacter.ui.create.model

import com.xx.reader.virtualcharacter.net.VCServerUrl
import com.xx.reader.virtualcharacter.ui.create.model.bean.CharacterCreate
import com.ixlefen.baseutil.ext.toJson
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

class CharacterCreateTask(
    private val characterCreate: CharacterCreate,
    listener: ReaderJSONNetTaskListener?
) : ReaderProtocolJSONTask(listener) {
    init {
        // Set at construction, so every instance of this task posts to the same create URL.
        mUrl = VCServerUrl.CharacterHome.createUrl
    }

    override fun getRequestContent(): String {
        // Serialized on each call, so field edits made before this runs still reach the request
        // body.
        return characterCreate.toJson()
    }

    override fun getContentType(): String {
        return "application/json"
    }

    override fun getRequestMethod(): String {
        return "POST"
    }
}
