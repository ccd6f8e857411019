/*
 * Turns a medal hall response into list items for the page frame, one item per earned medal,
 * keeping their order.
 */
package com.ixlefen.dreamer.mineimpl.medal

import androidx.recyclerview.widget.RecyclerView
import com.ixlefen.dreamer.mineimpl.medal.bean.XXMedalHallResponseBean
import com.ixlefen.dreamer.mineimpl.medal.item.XXMedalHallRecBindItem
import com.ixlefen.reader.zebra.BaseViewBindItem
import com.ixlefen.reader.zebra.inter.IViewBindItemBuilder

/**
 * desc: 勋章页的 item list builder
 */
class XXMedalHallItemBuilder :
    IViewBindItemBuilder<XXMedalHallResponseBean> {
    /**
     * A response with no data body returns null. When data exists but gotMedals is null or empty,
     * it returns an empty list instead.
     */
    override fun buildViewBindItems(data: XXMedalHallResponseBean): List<BaseViewBindItem<*, out RecyclerView.ViewHolder>>? {
        val responseBeanData = data.data ?: return null
        val result = mutableListOf<BaseViewBindItem<*, out RecyclerView.ViewHolder>>()
        responseBeanData.gotMedals?.forEach {
            result.add(XXMedalHallRecBindItem(it))
        }
        return result
    }
}
