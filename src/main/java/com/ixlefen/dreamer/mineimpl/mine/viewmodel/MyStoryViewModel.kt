/*
 * Pages through the stories the user has created, 10 per page. A page counter kept in the
 * ViewModel is reset or advanced by the load signal and then placed into the request URL. The URL
 * goes to Zebra together with a builder that turns each story into a StoryItemView.
 */
package com.ixlefen.dreamer.mineimpl.mine.viewmodel

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.qq.reader.pageframe.BasePageFrameViewModel
import com.qq.reader.pageframe.define.LoadSignal
import com.xx.reader.appconfig.ServerUrl
import com.ixlefen.dreamer.mineimpl.mine.net.MyCreatedStoryResponse
import com.ixlefen.dreamer.mineimpl.mine.ui.view.StoryItemView
import com.ixlefen.reader.zebra.BaseViewBindItem
import com.ixlefen.reader.zebra.Zebra
import com.ixlefen.reader.zebra.ZebraLiveData
import com.ixlefen.reader.zebra.inter.IViewBindItemBuilder

class MyStoryViewModel : BasePageFrameViewModel() {
    /**
     * This 1-based page index persists between loadData calls.
     */
    private var pageNum = 1
    override fun loadData(params: Bundle): ZebraLiveData {
        val signal = LoadSignal.getSignal(params)
        // Signal 0 returns to page 1 and signal 2 moves to the next page; other signals reload the
        // current page. For example, 0 then 2 requests page 1 and then page 2.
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
        val url = ServerUrl.serverUrl + "xxsy/im/characterDiscovery/myStory?pageNum=$pageNum&pageSize=10"
        return Zebra.of(MyCreatedStoryResponse::class.java).url(url).viewBindItemBuilder(MyCreatedStoryBuilder()).load(signal)
    }

    /**
     * Maps each story to a StoryItemView in list order; a null data or list gives an empty list.
     */
    class MyCreatedStoryBuilder : IViewBindItemBuilder<MyCreatedStoryResponse> {
        override fun buildViewBindItems(data: MyCreatedStoryResponse): MutableList<BaseViewBindItem<*, out RecyclerView.ViewHolder>> {
            val viewItemList = mutableListOf<BaseViewBindItem<*, out RecyclerView.ViewHolder>>()
            if ( data.data?.list != null) {
                for (it in data.data?.list!!) {
                    viewItemList.add( StoryItemView(it))
                }
            }
            return viewItemList
        }
    }
}
