/*
 * Loads one page of the user's created characters, stories or memories for the page frame.
 * loadData reads the load signal and a page-info bundle, updates the pageNum counter, and builds a
 * server URL with pageSize 10. It passes that URL to Zebra with a builder that turns the parsed
 * response into list items. Each nested builder walks data.data.list and wraps every entry in its
 * item view. pageNum lives on the view model, so it carries over between calls until signal 0
 * resets it.
 */
package com.ixlefen.dreamer.mineimpl.mine.list

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.component.logger.Logger
import com.qq.reader.pageframe.BasePageFrameViewModel
import com.qq.reader.pageframe.define.LoadSignal
import com.xx.reader.appconfig.ServerUrl
import com.ixlefen.dreamer.mineimpl.mine.net.MyCreatedCharacterResponse
import com.ixlefen.dreamer.mineimpl.mine.net.MyCreatedMemoryResponse
import com.ixlefen.dreamer.mineimpl.mine.net.MyCreatedStoryResponse
import com.ixlefen.dreamer.mineimpl.mine.ui.view.CharacterItemView
import com.ixlefen.dreamer.mineimpl.mine.ui.view.MemoryItemView
import com.ixlefen.dreamer.mineimpl.mine.ui.view.StoryItemView
import com.ixlefen.reader.zebra.BaseViewBindItem
import com.ixlefen.reader.zebra.Zebra
import com.ixlefen.reader.zebra.ZebraLiveData
import com.ixlefen.reader.zebra.inter.IViewBindItemBuilder

class MyCreatedListViewModel : BasePageFrameViewModel() {

    private val logTag = "MyCreatedListViewModel"

    /**
     * Page index sent to the server, starting at 1 and changed only in loadData. Example: a fresh
     * load (signal 0) followed by two next-page loads (signal 2) requests pages 1, 2 and 3. Any
     * other signal reuses the current page.
     */
    private var pageNum = 1

    override fun loadData(params: Bundle): ZebraLiveData {
        val signal = LoadSignal.getSignal(params)
        val bundle = LoadSignal.getPageInfo(params)
        // Selects the content: 0 means characters, 2 means stories, and any other value, including
        // 1, means memories. getInt returns 0 for a missing key, so a bundle without request_type
        // loads characters.
        val requestType = bundle.getInt("request_type")
        // signal 0 starts again from the first page, signal 2 moves on to the next one
        when (signal) {
            0 -> {
                pageNum = 1
            }

            2 -> {
                pageNum++
            }
        }
        // pageNum has already been updated above, so each URL below carries the new page.
        when (requestType) {
            0 -> {
                val url = ServerUrl.serverUrl + "xxsy/im/characterDiscovery/myCharacter?pageNum=" +
                        "$pageNum&pageSize=10"
                return Zebra.with(MyCreatedCharacterResponse::class.java)
                    .url(url)
                    .builder(MyCreatedCharacterBuilder())
                    .load(signal)
            }

            2 -> {
                val url = ServerUrl.serverUrl + "xxsy/im/characterDiscovery/myStory?pageNum=" +
                        "$pageNum&pageSize=10"
                return Zebra.with(MyCreatedStoryResponse::class.java)
                    .url(url)
                    .builder(MyCreatedStoryBuilder())
                    .load(signal)
            }

            else -> {
                // Either id may be null; only roomId affects the request.
                val characterId = bundle.getString("request_character_id")
                val roomId = bundle.getString("request_room_id")
                Logger.e(logTag, "characterId =$characterId roomId = $roomId", true)
                val stringBuilder = StringBuilder()
                // A non-empty roomId selects that chat room's memory list, and otherwise the
                // general memory list. Example: roomId "r1" on page 2 gives
                // chatRoomMemoryList?roomId=r1&pageNum=2&pageSize=10.
                val url = if (!TextUtils.isEmpty(roomId)) {
                    stringBuilder.append(ServerUrl.serverUrl)
                        .append("xxsy/im/characterChat/chatRoomMemoryList?roomId=$roomId&pageNum=")
                        .append(pageNum)
                        .append("&pageSize=10")
                        .toString()
                } else {
                    stringBuilder.append(ServerUrl.serverUrl)
                        .append("xxsy/im/characterDiscovery/listMemory?pageNum=")
                        .append(pageNum)
                        .append("&pageSize=10")
                        .toString()
                }
                Logger.i(logTag, "load url = $url", true)
                return Zebra.with(MyCreatedMemoryResponse::class.java)
                    .url(url)
                    .builder(MyCreatedMemoryBuilder(roomId))
                    .load(signal)
            }
        }
    }

    /**
     * Builds one MINE_ITEM character view per entry, keeping the server's order.
     */
    class MyCreatedCharacterBuilder : IViewBindItemBuilder<MyCreatedCharacterResponse> {
        override fun buildViewBindItems(data: MyCreatedCharacterResponse): MutableList<BaseViewBindItem<*, out RecyclerView.ViewHolder>> {
            val viewBindItem = mutableListOf<BaseViewBindItem<*, out RecyclerView.ViewHolder>>()
            // If data or list is null the loop is skipped and an empty list comes back, which
            // VCDataListFragment shows as its empty state.
            data.data?.list?.forEach {
                viewBindItem.add(
                    CharacterItemView(CharacterItemView.ViewType.MINE_ITEM, it)
                )
            }
            return viewBindItem
        }
    }

    class MyCreatedStoryBuilder : IViewBindItemBuilder<MyCreatedStoryResponse> {
        override fun buildViewBindItems(data: MyCreatedStoryResponse): MutableList<BaseViewBindItem<*, out RecyclerView.ViewHolder>> {
            val viewBindItem = mutableListOf<BaseViewBindItem<*, out RecyclerView.ViewHolder>>()
            data.data?.list?.forEach {
                viewBindItem.add(
                    StoryItemView(it)
                )
            }
            return viewBindItem
        }
    }

    /**
     * roomId is the value loadData used to choose the memory URL.
     */
    class MyCreatedMemoryBuilder(private val roomId: String?) :
        IViewBindItemBuilder<MyCreatedMemoryResponse> {
        override fun buildViewBindItems(data: MyCreatedMemoryResponse): MutableList<BaseViewBindItem<*, out RecyclerView.ViewHolder>> {
            val viewBindItem = mutableListOf<BaseViewBindItem<*, out RecyclerView.ViewHolder>>()
            data.data?.list?.forEach {
                // isOwner is true only without a room id. It selects the page name "my_memory", and
                // "memory_detail" otherwise.
                val isOwner = TextUtils.isEmpty(roomId)
                val pageName = if (isOwner) "my_memory"
                else "memory_detail"
                val factory = MemoryItemView(it, isOwner, roomId, pageName)
                viewBindItem.add(factory)
            }
            return viewBindItem
        }
    }

}
