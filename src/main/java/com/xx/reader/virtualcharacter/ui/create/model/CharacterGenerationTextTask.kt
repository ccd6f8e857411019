/*
 * Builds the auto-generation URL from the constructor's choices as query arguments; with no
 * overrides here, the request method and body come from the base task.
 */
package com.xx.reader.virtualcharacter.ui.create.model

import com.xx.reader.virtualcharacter.net.VCServerUrl
import com.xx.reader.virtualcharacter.ui.create.model.bean.Gender
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import java.net.URLEncoder

class CharacterGenerationTextTask(
    val type: Int, val sex: Int? = null, val identity: String? = null, val extId: String? = null,
    listener: ReaderJSONNetTaskListener? = null
) : ReaderProtocolJSONTask(listener) {

    init {
        val args = mutableListOf<String>()
        args.add("type=$type")
        // A null sex, or one below the GENDERLESS ordinal, is left out of the query entirely.
        sex?.takeIf { it >= Gender.GENDERLESS.ordinal }?.let {
            args.add("sex=$it")
        }
        // Text values are URL-encoded as UTF-8; for example, type 1 with identity "a b" gives
        // ?type=1&identity=a+b.
        identity?.let { args.add("identity=${URLEncoder.encode(it, "UTF-8")}") }
        extId?.let { args.add("extId=${URLEncoder.encode(it, "UTF-8")}") }
        mUrl = VCServerUrl.CharacterHome.autoGenerationUrl + "?" + args.joinToString("&")
    }
}
