/*
 * Routes named in-app URL requests for the virtual chat feature to screens, dialogs and services.
 * fillSupportedNames adds the names this server answers to, and checkValid switches on the request
 * name, reads string values from params, and then starts an activity, opens a page through a
 * router service, or shows a dialog on the bound activity. Most branches return true even when a
 * required value is missing and nothing opens. False comes from a null or unmatched name, and from
 * the prop-choice branch when the user is not logged in. The loadGroupMemory branch finishes in a
 * callback that checks the activity and then moves to the UI thread.
 */
package com.xx.reader.virtualcharacter.impl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.qurl.URLServer
import com.qq.reader.component.logger.Logger
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUISingleChatSetBgActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUISingleChatSetBubbleActivity
import com.xx.reader.virtualcharacter.EnterVirtualChatRoomUtil
import com.xx.reader.virtualcharacter.bean.XxChatRoomBean
import com.xx.reader.virtualcharacter.ui.create.activity.CharacterEditActivity
import com.xx.reader.virtualcharacter.ui.data.SingleChatInfo
import com.xx.reader.virtualcharacter.ui.group.GroupChatCreateActivity
import com.xx.reader.virtualcharacter.ui.group.LoadGroupMemorySheet
import com.xx.reader.virtualcharacter.ui.prop.fragment.ChooseCharacterUsePropDialog
import com.xx.reader.virtualcharacter.ui.search.SearchActivity
import com.ixlefen.baseutil.ext.isActivityAlive
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.iminit.TUIVirtualRoleChatListActivity
import com.ixlefen.dreamer.login.client.api.ILoginClientApi
import com.ixlefen.dreamer.mine.api.IMineApi
import com.ixlefen.dreamer.prop.api.IPropApi
import com.ixlefen.dreamer.ugc.api.UGCApi
import java.net.URLDecoder

class URLServerOfVirtualChat(activity: Activity?, name: String?, url: String?) :
    URLServer(activity, name, url) {
    /**
     * Getter, so it re-reads the base class's activity on each access instead of caching it once.
     */
    private val bindActivity get() = activity

    override fun fillSupportedNames(supportedNames: MutableList<String>?) {
        // A null list is left alone, so no names are added.
        supportedNames?.let {
            it.add("chatList")
            it.add("chat")
            it.add("characterList")
            it.add("memoryList")
            it.add("characterEdit")
            it.add("characterCreate")
            it.add("character_load_memory")
            it.add("createChatGroup")
            it.add("virtualChat")
            it.add("loadGroupMemory")
            it.add("createStory")
            it.add("storyDetail")
            it.add("storyList")
            it.add("search")
            it.add("chatPropPanel")
            it.add("chooseCharacterUseProp")
            it.add("dreamDetail")
            it.add("chatBg")
            it.add("chatBubble")
        }
    }

    /**
     * Routing happens here rather than in a separate handler; a null name makes the elvis return
     * false before any branch runs.
     */
    override fun checkValid(): Boolean {
        when (name ?: return false) {
            "chatList" -> {
                // A missing value and a non-numeric one such as "abc" both end as 0, the second
                // through the caught NumberFormatException.
                val appID =
                    try {
                        params?.get("appID")?.toInt() ?: 0
                    } catch (e: Exception) {
                        0
                    }
                val userSign = params?.get("userSign") ?: ""
                val userID = params?.get("userID") ?: ""
                Logger.i(TAG, "跳转到会话列表页面")
                // All three values are required: appID "12" with an empty userSign returns true
                // without starting anything.
                if (appID == 0 || TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSign))return true
                bindActivity.startActivity(Intent(bindActivity, TUIVirtualRoleChatListActivity::class.java)
                    .putExtra("xx_chat_room_bean", XxChatRoomBean().also { it.sdkAppId = appID; it.userId = userID; it.userSign = userSign }))
                return true
            }

            "chat" -> {
                val characterId = params?.get("characterId") ?: ""
                val memoryBookId = params?.get("memoryID") ?: ""
                val roomId = params?.get("roomId") ?: ""
                Logger.i(TAG, "跳转到聊天室页面")
                // Only characterId is required; memoryID and roomId go through as empty strings
                // when absent.
                if (TextUtils.isEmpty(characterId)) return true
                EnterVirtualChatRoomUtil.enterChatRoom(
                    bindActivity,
                    characterId,
                    memoryBookId,
                    roomId,
                    fromType = 1
                )
                return true
            }

            "characterList" -> {
                Logger.i(TAG, "跳转到虚拟人物列表", true)
                // request_type picks the page kind: 0 here, 1 in memoryList and 2 in storyList.
                YWRouter.getService(IMineApi::class.java).openPage(bindActivity, "全部梦中人",
                    Bundle().apply {
                        putInt("request_type", 0)
                        putString("pdid", "ai_my_character_page")

                    }
                )
                return true
            }

            "memoryList" -> {
                val characterId = params?.get("characterId") ?: ""
                Logger.i(TAG, "跳转到记忆簿 characterId = $characterId", true)
                // The title, the pdid and the memory scope all depend on whether characterId is
                // empty, and request_character_id is put even when it is empty.
                YWRouter.getService(IMineApi::class.java).openPage(bindActivity,
                    if (characterId.isEmpty())"全部梦境" else "Ta的梦境",
                    Bundle().apply {
                    putInt("request_type", 1)
                    putString("request_character_id", characterId)
                    putInt("request_chat_type", 0)
                        if (characterId.isEmpty()){
                            putString("pdid", "ai_my_memory_page")
                        }else{
                            putString("pdid", "ai_character_memory_page")
                        }
                    })
                return true
            }

            "characterEdit" -> {
                val characterId = params?.get("characterId") ?: ""
                // toIntOrNull turns a missing or non-numeric picSpec into 0 instead of throwing.
                val picSpec = params?.get("picSpec")?.toIntOrNull() ?: 0
                Logger.i(TAG, "跳转到虚拟人物编辑 characterId = $characterId picSpec = $picSpec", true)
                CharacterEditActivity.launch(bindActivity,characterId,picSpec)
                return true
            }

            "characterCreate" -> {
                Logger.i(TAG, "跳转到虚拟人物创建", true)
                return true
            }

            "chatPropPanel" -> {
                val tab = params?.get("tab")?.toIntOrNull() ?: 0
                val characterIds = params?.get("characterIds") ?: ""
                val roomId = params?.get("roomId") ?: ""
                Logger.i(TAG, "跳转到聊天室道具面板 tab:$tab characterIds:$characterIds roomId:$roomId", true)
                (bindActivity as? FragmentActivity)?.let { fragmentActivity ->
                    YWRouter.getService(IPropApi::class.java)
                        ?.showPropUseDialog(fragmentActivity, tab, roomId, characterIds)
                }
                // True is returned even when the activity is not a FragmentActivity or the service
                // lookup gives null and no panel appears.
                return true
            }

            "virtualChat" -> {
                val characterIds = params?.get("characterIds") ?: ""
                val roomId = params?.get("roomId") ?: ""
                val memoryBookId = params?.get("memoryID") ?: ""
                val storyId = params?.get("storyId") ?: ""
                // withHistory defaults to 1, unlike the other integer values here that default to
                // 0, so only an explicit "0" or other number changes it.
                val enterHistoryGuide =
                    params?.get("withHistory")?.toIntOrNull() ?: 1
                Logger.i(
                    TAG,
                    "跳转到聊天室页面，characterIds = ${characterIds}, roomId = ${roomId}, memoryBookId = ${memoryBookId}, storyId = $storyId",
                    true
                )
                // Either characterIds or roomId is enough to enter a room; when both are empty
                // nothing opens but true is still returned.
                if (!TextUtils.isEmpty(characterIds) || !TextUtils.isEmpty(roomId)) {
                    EnterVirtualChatRoomUtil.enterChatRoom(
                        bindActivity,
                        characterIds,
                        memoryBookId,
                        roomId,
                        storyId,
                        enterHistoryGuide
                    )
                }
                return true
            }

            "createChatGroup" -> {
                Logger.i(TAG, "跳转到群聊创建", true)
                val myAvatar = params?.get("myAvatar") ?: ""
                val myName = params?.get("myName") ?: ""
                val myId = params?.get("myId") ?: ""
                val otherAvatar = params?.get("otherAvatar") ?: ""
                val otherName = params?.get("otherName") ?: ""
                val otherId = params?.get("otherId") ?: ""
                // Arguments go in the constructor's order, the user's three values before the
                // other party's, and any of them may be an empty string.
                val chatInfo = SingleChatInfo(myAvatar, myName, myId, otherAvatar, otherName, otherId)
                GroupChatCreateActivity.start(bindActivity, chatInfo)
                return true
            }

            "createStory" -> {
                val characterId = params?.get("characterId") ?: ""
                val storyId = params?.get("storyId") ?: ""
                val characterVisibleType =
                    params?.get("newVisibleType")?.toIntOrNull() ?: 0
                Logger.i(
                    TAG,
                    "跳转到创建或编辑小剧场 characterId = $characterId storyId = $storyId characterVisibleType = $characterVisibleType",
                    true
                )
                val ugcApi = YWRouter.getService(UGCApi::class.java)
                // A non-empty storyId selects editing; newVisibleType is only used on the create
                // path.
                if (!TextUtils.isEmpty(storyId)) {
                    ugcApi.openStoryEdit(bindActivity, storyId, characterId)
                } else {
                    ugcApi.openStoryCreate(bindActivity, characterId, characterVisibleType)
                }
                return true
            }

            "loadGroupMemory" -> {
                val curRoomId = params?.get("curRoomId") ?: ""
                val memoryId = params?.get("memoryID") ?: ""
                // The callback can arrive after the activity has finished, so it returns early in
                // that case and otherwise posts its work to the UI thread.
                EnterVirtualChatRoomUtil.loadGroupMemory(bindActivity, memoryId, curRoomId) { result ->
                    if (!bindActivity.isActivityAlive()) {
                        return@loadGroupMemory
                    }
                    bindActivity?.runOnUiThread {
                        // Code 0 with data counts as success: a room in the data shows the sheet,
                        // and otherwise the data's qurl is run as a new URL request.
                        if (result.code == 0 && result.data != null) {
                            val data = result.data
                            if (data?.room != null) {
                                (bindActivity as? FragmentActivity)?.let {fragmentActivity ->
                                    LoadGroupMemorySheet.newInstance(result.data?.room!!)
                                        .show(fragmentActivity.supportFragmentManager,"LoadGroupMemorySheet")
                                }
                            } else {
                                URLCenter.excuteURL(bindActivity, result.data?.qurl)
                            }
                        } else {
                            // Any non-zero code, or a null data, shows the server's msg as a toast
                            // with duration 0.
                            ReaderToast.makeTextWithDuration(bindActivity, result.msg, 0).show()
                        }
                    }
                }
                // Returns before the callback runs, so the result says nothing about whether the
                // memory loaded.
                return true
            }

            "storyDetail" -> {
                val showComment = params?.get("showComment") ?: ""
                val showCommentEditor = params?.get("showCommentEditor") ?: ""
                val storyId = params?.get("storyId") ?: ""
                Logger.i(TAG, "跳转到故事详情页 showComment = $showComment storyId = $storyId showCommentEditor = $showCommentEditor", true)
                val showCharacter = params?.get("showCharacter")?.toIntOrNull() ?: 0
                // Only the exact string "1" turns on showComment and showCommentEditor; "true" or
                // an empty value gives false, and showCharacter defaults to 0.
                if (!TextUtils.isEmpty(storyId)) {
                    YWRouter.getService(UGCApi::class.java).openStoryDetail(bindActivity, storyId, TextUtils.equals(showComment, "1"), TextUtils.equals(showCommentEditor, "1"), showCharacter)
                }
                return true
            }

            "storyList" -> {
                YWRouter.getService(IMineApi::class.java).openPage(bindActivity, "全部小剧场",
                    Bundle().apply {
                        putInt("request_type", 2)
                    }
                )
                return true
            }

            "search" -> {
                val key: String = params?.get("keyword") ?: ""
                val tagId: String = params?.get("tagId") ?: ""
                // Decodes the keyword here, so "a%20b" reaches the search page as "a b" and a plus
                // sign becomes a space; the single-argument decode uses the platform default
                // charset and throws IllegalArgumentException on a broken escape such as "%G1".
                val decodedKey = URLDecoder.decode(key)
                Logger.i(TAG, "跳转到搜索页 keyword = $key decodedKey = $decodedKey", true)
                SearchActivity.start(bindActivity, decodedKey, tagId)
                return true
            }

            "dreamDetail" -> {
                // Reads memoryId with this casing, while chat, virtualChat and loadGroupMemory
                // read memoryID; both values stay null when absent instead of defaulting to an
                // empty string.
                val memoryId = params?.get("memoryId")
                val curRoomId = params?.get("curRoomId")
                val showComment = params?.get("showComment") ?: ""
                val showCommentEditor = params?.get("showCommentEditor") ?: ""
                YWRouter.getService(UGCApi::class.java).openDreamDetail(bindActivity, memoryId, curRoomId, TextUtils.equals(showComment, "1"), TextUtils.equals(showCommentEditor, "1"))
                return true
            }

            "chatBg" -> {
                val roomId = params?.get("roomId")
                // Opens only for the room currently entered; if there is no current room and no
                // roomId was passed, both sides are null, the comparison holds, and launch gets a
                // null room.
                if (roomId == EnterVirtualChatRoomUtil.currentChatRoom()?.roomId) {
                    TUISingleChatSetBgActivity.launch(bindActivity, EnterVirtualChatRoomUtil.currentChatRoom())
                }
                return true
            }

            "chatBubble" -> {
                val roomId = params?.get("roomId")
                // Uses the same current-room match as chatBg before opening the bubble settings.
                if (roomId == EnterVirtualChatRoomUtil.currentChatRoom()?.roomId) {
                    TUISingleChatSetBubbleActivity.launch(bindActivity, EnterVirtualChatRoomUtil.currentChatRoom())
                }
                return true
            }

            "chooseCharacterUseProp" -> {
                val picSpec = params?.get("picSpec")?.toIntOrNull() ?: 0
                Logger.i(TAG, "选择梦中人使用道具弹窗 picSpec = $picSpec", true)
                // A null login service counts the same as a logged-out user, and this is the only
                // branch that returns false for a known name.
                val loginApi = YWRouter.getService(ILoginClientApi::class.java)
                if (loginApi?.isLogin() != true) {
                    Logger.w(TAG, "not login, return", true)
                    return false
                }
                (bindActivity as? FragmentActivity)?.let { fragmentActivity ->
                    ChooseCharacterUsePropDialog.newInstance(picSpec)
                        .show(fragmentActivity.supportFragmentManager, "ChooseCharacterUsePropDialog")
                }
                return true
            }
        }
        // Reached only by names that match no branch above.
        return false
    }

    companion object {
        /**
         * Tag shared by every log call in checkValid.
         */
        private const val TAG = "URLServerOfVirtualChat"
    }
}
