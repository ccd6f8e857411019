/*
 * Loads medal hall data for the page frame. It builds the request url from the guid in the
 * load-info bundle, then hands the response type, url and item builder to Zebra, and returns the
 * live data the frame observes.
 */
package com.ixlefen.dreamer.mineimpl.medal

import android.os.Bundle
import com.qq.reader.pageframe.BasePageFrameViewModel
import com.qq.reader.pageframe.define.LoadSignal
import com.ixlefen.dreamer.mineimpl.medal.bean.XXMedalHallResponseBean
import com.ixlefen.dreamer.mineimpl.net.MineServerUrl
import com.ixlefen.reader.zebra.Zebra
import com.ixlefen.reader.zebra.ZebraLiveData

class XXMedalHallViewModel:BasePageFrameViewModel() {
    companion object {}

    override fun loadData(bundle: Bundle): ZebraLiveData {
        val pageArgs = bundle.getBundle("LOAD_INFO")
        // A missing LOAD_INFO bundle puts the text "null" after currentGuid=. A missing or null
        // guid key gives an empty value instead.
        val url = "${MineServerUrl.INSTANCE.medalAllUrl}?currentGuid=${pageArgs?.getString("currentGuid","")}"
        // The load signal is read from the same outer bundle, not from LOAD_INFO.
        val params = LoadSignal.getSignal(bundle)
        return Zebra
                .with(XXMedalHallResponseBean::class.java)
                .url(url)
                .itemBuilder(XXMedalHallItemBuilder())
                .load(params)
    }

}
