/*
 * Posts an image-generation request to a fixed endpoint, building the JSON body field by field
 * from an optional ImageGenerateReq.
 */
package com.xx.reader.virtualcharacter.ui.create.model

import com.xx.reader.virtualcharacter.net.VCServerUrl
import com.xx.reader.virtualcharacter.ui.create.model.bean.ImageGenerateReq
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import org.json.JSONException
import org.json.JSONObject

class GenerateImageTask(
    private val req: ImageGenerateReq? = null,
    listener: ReaderJSONNetTaskListener?
) : ReaderProtocolJSONTask(listener) {
    init {
        mUrl = VCServerUrl.CharacterHome.generateImageUrl
    }

    override fun getRequestContent(): String {
        val json = JSONObject()
        // With a null req nothing is added, and the body is "{}".
        try {
            req?.apply {
                // A null or empty image is omitted rather than sent as an empty string.
                image?.takeIf { it.isNotEmpty() }?.let {
                    json.put("image", image)
                }
                // org.json removes a key when its value is null, so null fields are simply absent.
                json.put("description", description)
                json.put("sex", sex)
                json.put("modelId", modelId)
                json.put("propId", propId)
                // A missing hd is sent as false.
                json.put("hd", hd ?: false)
            }
        } catch (e: JSONException) {
            // Rethrown unchecked, so it reaches the caller.
            throw RuntimeException(e)
        }
        return json.toString()
    }

    override fun getContentType(): String {
        return "application/json"
    }

    override fun getRequestMethod(): String {
        return "POST"
    }
}
