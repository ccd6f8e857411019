/*
 * Pages through memories in one of two modes: one chat room's memories when the page info carries
 * a room id, or the user's own memories otherwise. loadData moves the page counter by signal and
 * picks the endpoint from the room id. It logs both the room id and the URL, then passes the URL
 * to Zebra with a builder that carries the same room id. The builder uses the room id to decide
 * how each MemoryItemView is flagged and which stat page name it reports.
 */
package com.ixlefen.dreamer.mineimpl.mine.viewmodel

import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.RecyclerView

import com.qq.reader.component.logger.Logger
import com.qq.reader.pageframe.BasePageFrameViewModel
import com.qq.reader.pageframe.define.LoadSignal
import com.xx.reader.appconfig.ServerUrl
import com.ixlefen.dreamer.mineimpl.mine.net.MyCreatedMemoryResponse
import com.ixlefen.dreamer.mineimpl.mine.ui.view.MemoryItemView
import com.ixlefen.reader.zebra.BaseViewBindItem
import com.ixlefen.reader.zebra.Zebra
import com.ixlefen.reader.zebra.ZebraLiveData
import com.ixlefen.reader.zebra.inter.IViewBindItemBuilder

class MyMemoryViewModel : BasePageFrameViewModel() {

    /**
     * This 1-based page index persists across loadData calls and is changed only by signals 0 and
     * 2.
     */
    private var pageNum = 1

    private val logTag =  "MyMemoryViewModel"

    override fun loadData(params: Bundle): ZebraLiveData {
        val signal = LoadSignal.getSignal(params)
        val pageParams = LoadSignal.getPageInfo(params)
        // Signal 0 resets to page 1 and signal 2 advances one page; any other signal refetches the
        // current page.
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

        // A missing key gives null, and TextUtils.isEmpty treats null and "" alike, so both select
        // the user's own list.
        val roomId = pageParams.getString("request_room_id")
        Logger.e(logTag ," roomId = ${roomId}" ,true)
        // With room id "r" on the first page, this yields
        // "chatRoomMemoryList?roomId=r&pageNum=1&pageSize=10".
        val url = if (!TextUtils.isEmpty(roomId)) {
            ServerUrl.serverUrl + "xxsy/im/characterChat/chatRoomMemoryList?roomId=${roomId}&pageNum=$pageNum&pageSize=10"
        } else {
            ServerUrl.serverUrl + "xxsy/im/characterDiscovery/listMemory?pageNum=$pageNum&pageSize=10"
        }
        Logger.i(logTag, "load url = $url", true)
        return Zebra.of(MyCreatedMemoryResponse::class.java).url(url)
            .viewBindItemBuilder(MyCreatedMemoryBuilder(roomId))
            .load(signal)
    }


    /**
     * Keeps the room id of the request, so every item built from its response uses the same mode
     * that chose the URL.
     */
    class MyCreatedMemoryBuilder(private val roomId: String?) :
        IViewBindItemBuilder<MyCreatedMemoryResponse> {
        override fun buildViewBindItems(data: MyCreatedMemoryResponse): MutableList<BaseViewBindItem<*, out RecyclerView.ViewHolder>> {

            val viewItemList = mutableListOf<BaseViewBindItem<*, out RecyclerView.ViewHolder>>()

            // A null data or list yields an empty item list.
            if (data.data?.list != null) {
                for (memory in data.data?.list!!) {
                    // The second argument is true only when there is no room id. The stat page
                    // name is "my_memory" for the own list and "memory_detail" for a room's list,
                    // and the room id is passed through as sourceId.
                    viewItemList.add(
                        MemoryItemView(
                            memory,
                            TextUtils.isEmpty(roomId),sourceId = roomId,
                            statPageName = if (TextUtils.isEmpty(roomId)){
                                 "my_memory"
                            }else{
                                 "memory_detail"
                            }
                        )
                    )
                }
            }
            return viewItemList
        }
    }
}
