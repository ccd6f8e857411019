/*
 * Pages through the characters the user has created and turns each page into list items. loadData
 * updates a page counter from the load signal, then builds the request URL with that page and a
 * page size of 10. It hands the URL to Zebra together with a builder that wraps each character in
 * a CharacterItemView. pageNum lives in the ViewModel across calls, so the order of signals
 * decides which page is fetched.
 */
package com.ixlefen.dreamer.mineimpl.mine.viewmodel

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.qq.reader.pageframe.BasePageFrameViewModel
import com.qq.reader.pageframe.define.LoadSignal
import com.xx.reader.appconfig.ServerUrl
import com.ixlefen.dreamer.mineimpl.mine.net.MyCreatedCharacterResponse
import com.ixlefen.dreamer.mineimpl.mine.ui.view.CharacterItemView
import com.ixlefen.reader.zebra.BaseViewBindItem
import com.ixlefen.reader.zebra.Zebra
import com.ixlefen.reader.zebra.ZebraLiveData
import com.ixlefen.reader.zebra.inter.IViewBindItemBuilder

class MyCharacterViewModel : BasePageFrameViewModel() {

    /**
     * This is a 1-based page index that persists between loadData calls.
     */
    private var pageNum = 1

    override fun loadData(params: Bundle): ZebraLiveData {
        val signal = LoadSignal.getSignal(params)
        val bundle = LoadSignal.getPageInfo(params)
        val type = bundle.getInt("request_type")
        // Signal 0 resets to page 1 and signal 2 advances one page; any other signal leaves
        // pageNum as it is, so the same page is requested again. For example, signals 0, 2, 2
        // fetch pages 1, 2 and 3.
        when (signal) {
            0 -> {
                // 重置页码
                pageNum = 1
            }

            2 -> {
                // 翻页逻辑
                pageNum++
            }
        }
        // With pageNum 3, this ends in "myCharacter?pageNum=3&pageSize=10".
        val url = ServerUrl.serverUrl + "xxsy/im/characterDiscovery/myCharacter?pageNum=$pageNum&pageSize=10"
        return Zebra.of(MyCreatedCharacterResponse::class.java).url(url).viewBindItemBuilder(MyCreatedCharacterBuilder())
            .load(signal)
    }


    /**
     * Builds one MINE_ITEM CharacterItemView per character, in server order.
     */
    class MyCreatedCharacterBuilder : IViewBindItemBuilder<MyCreatedCharacterResponse> {
        override fun buildViewBindItems(data: MyCreatedCharacterResponse): MutableList<BaseViewBindItem<*, out RecyclerView.ViewHolder>> {

            val viewItemList = mutableListOf<BaseViewBindItem<*, out RecyclerView.ViewHolder>>()

            // If data or its list is null, an empty list is returned.
            if (data.data?.list != null) {
                for (character in data.data?.list!!) {
                    viewItemList.add(
                        CharacterItemView(CharacterItemView.ViewType.MINE_ITEM, character)
                    )
                }
            }
            return viewItemList
        }
    }


}
