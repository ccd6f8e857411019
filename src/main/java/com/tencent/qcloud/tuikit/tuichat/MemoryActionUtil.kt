/*
 * Static helpers that reach the virtual-character and mine modules through YWRouter. They resume a
 * dream room, convert chat messages into memory items for saving, or open a memory list page. Each
 * helper catches every exception from routing or the call and only logs it, so callers never see a
 * failure.
 */
package com.tencent.qcloud.tuikit.tuichat

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.qq.reader.component.logger.Logger
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog
import com.xx.reader.virtualcharacter.api.IVirtualCharacterApi
import com.xx.reader.virtualcharacter.bean.UploadMemoryBean
import com.xx.reader.virtualcharacter.bean.XxChatCharacterBean
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.common.listener.ICommonCallback
import com.ixlefen.dreamer.mine.api.IMineApi

class MemoryActionUtil {
    companion object {
        private const val TAG = "MemoryActionUtil"

        @JvmStatic
        fun reEnterDream(roomId: String, callback: ICommonCallback?) {
            try {
                // The service is looked up on each call rather than cached. Any exception from the
                // lookup or the call is swallowed by the catch below.
                val service = YWRouter.getServiceByPath("/virtualcharacter/api", IVirtualCharacterApi::class.java)
                service.reEnterDream(roomId, callback)
            } catch (e: Exception) {
                TUIChatLog.i(TAG, "error:${e.message}")
            }
        }

        @JvmStatic
        fun saveMemory(
            context: Context?,
            roomId: String?,
            characters: List<XxChatCharacterBean>?,
            hasDeletedCharacter: Int,
            x5: String?,
            authority: Int?,
            msgList: List<TUIMessageBean>?,
        ) {
            // A null or empty msgList still produces a save call, with an empty memory list.
            val memoryList = arrayListOf<UploadMemoryBean.MemoryItem>()
            msgList?.forEach {
                val content = it.selectText
                val isSelf = it.isSelf
                // Role code 1 marks the user's own messages and 2 marks everyone else's. isSelf is
                // also passed on unchanged.
                val role = if (isSelf) {
                    1
                } else {
                    2
                }
                val roleId = it.sender
                val roleName = it.userDisplayName
                // messageTime is scaled by 1000 and sent as a decimal string, so 1700 becomes
                // "1700000".
                val createTime = (it.messageTime * 1000).toString()
                val memoryItem = UploadMemoryBean.MemoryItem(
                    content,
                    role,
                    roleId,
                    roleName,
                    createTime,
                    isSelf,
                )
                Logger.i(TAG, "memoryItem = $memoryItem")
                memoryList.add(memoryItem)
            }
            // Conversion happens outside the try, so only the routing and save call are guarded.
            try {
                val service = YWRouter.getServiceByPath("/virtualcharacter/api", IVirtualCharacterApi::class.java)
                service.saveMemory(
                    context,
                    roomId,
                    characters,
                    hasDeletedCharacter,
                    x5,
                    authority,
                    memoryList
                )
            } catch (e: Exception) {
                TUIChatLog.i(TAG, "error:${e.message}")
            }
        }

        // 开启梦境列表页
        @JvmStatic
        fun toMemoryListPage(activity: Activity, characterId: String, roomId: String, chatType: Int) {
            try {
                val bundle = Bundle()
                // request_type is fixed at 1 for every page opened here.
                bundle.putInt("request_type", 1)
                bundle.putString("request_character_id", characterId)
                bundle.putString("request_room_id", roomId)
                bundle.putInt("request_chat_type", chatType)
                // This title stays in place only when characterId is empty, which means the user's
                // own memory page.
                var pageName = "全部梦境"
                if (TextUtils.isEmpty(characterId)) {
                    bundle.putString("pdid", "ai_my_memory_page")
                } else {
                    bundle.putString("pdid", "ai_character_memory_page")
                    //判断chatType==4，梦屋梦境
                    pageName = if (chatType == 4) {
                        "梦屋梦境"
                    } else {
                        "Ta的梦境"
                    }
                }
                YWRouter.getService(IMineApi::class.java).openPage(activity, pageName, bundle)
            } catch (e: Exception) {
                TUIChatLog.i(TAG, "error:${e.message}")
            }
        }
    }
}
