/*
 * Implements the virtual-character API as a provider registered with ARouter, so other modules
 * reach chat-room features through this one object. Methods fall into two groups. Screen openers
 * check the given activity and then start an activity or add a fragment. Request methods mostly
 * check their ids, build a network task with a ReaderJSONNetTaskListener and queue it on the
 * shared ReaderTaskHandler. Results come back later through the callbacks: response code 0 maps to
 * success, and every connection error that reaches a callback reports -1; the class keeps no state
 * besides TAG, so calls can come in any order.
 */
package com.xx.reader.virtualcharacter.impl

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.qq.reader.component.logger.Logger
import com.xx.reader.virtualcharacter.EnterVirtualChatRoomUtil
import com.xx.reader.virtualcharacter.api.IChangeWordCallback
import com.xx.reader.virtualcharacter.api.IInitChatRoomCallback
import com.xx.reader.virtualcharacter.api.IMemoryDetailCallback
import com.xx.reader.virtualcharacter.api.IVirtualCharacterApi
import com.xx.reader.virtualcharacter.bean.Choice
import com.xx.reader.virtualcharacter.bean.MemoryDetailBean
import com.xx.reader.virtualcharacter.bean.UploadMemoryBean
import com.xx.reader.virtualcharacter.bean.XxChatCharacterBean
import com.xx.reader.virtualcharacter.net.CharacterSpeakTask
import com.xx.reader.virtualcharacter.net.DeleteChatRecordTask
import com.xx.reader.virtualcharacter.net.GetMemoryDetailTask
import com.xx.reader.virtualcharacter.net.GroupchatChangeTask
import com.xx.reader.virtualcharacter.net.HideRecentChatTask
import com.xx.reader.virtualcharacter.net.LoadMemoryTask
import com.xx.reader.virtualcharacter.net.QuitStoryTask
import com.xx.reader.virtualcharacter.net.ReEnterDreamTask
import com.xx.reader.virtualcharacter.net.RestartStoryTask
import com.xx.reader.virtualcharacter.ui.SaveChatMemoryDialogFragment
import com.xx.reader.virtualcharacter.ui.VCMainViewModel
import com.xx.reader.virtualcharacter.ui.changeword.ChangeWordDialog
import com.xx.reader.virtualcharacter.ui.changeword.ChangeWordPanel
import com.xx.reader.virtualcharacter.ui.create.activity.CharacterCreateActivity
import com.xx.reader.virtualcharacter.ui.create.activity.SetCharacterImageActivity
import com.xx.reader.virtualcharacter.ui.create.model.bean.SetImageBean
import com.xx.reader.virtualcharacter.ui.data.FeedbackType
import com.xx.reader.virtualcharacter.ui.data.SaveMemoryBean
import com.xx.reader.virtualcharacter.ui.feedback.AIMsgFeedbackSheet
import com.xx.reader.virtualcharacter.ui.search.SearchActivity
import com.xx.reader.virtualcharacter.ui.transfer.ui.ChatTransferActivity
import com.ixlefen.baseutil.ext.isActivityAlive
import com.ixlefen.baseutil.ext.parseCode
import com.ixlefen.baseutil.ext.parseData
import com.ixlefen.baseutil.ext.parseMsg
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.router.YWRouter
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.dreamer.common.listener.ICommonCallback
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.ugc.api.UGCApi
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The path is the key this provider is registered under with ARouter; a lookup by any other path
 * will not find this implementation.
 */
@Route(path = "/virtualcharacter/api")
class VirtualCharacterImpl : IVirtualCharacterApi{
    companion object {
        /**
         * Log tag shared by every Logger.i call in this class.
         */
        const val TAG = "VirtualCharacterImpl"
    }

    /**
     * Empty on purpose: no method here depends on anything set up in init, so calling it or not
     * changes nothing.
     */
    override fun init(context: Context) {

    }



    /**
     * Packs gender, fromType and jsCallbackMethod into a SetImageBean and passes it, with activity
     * and requestCode unchanged, to SetCharacterImageActivity.start; null gender or callback name
     * is forwarded as null.
     */
    override fun startSetMyImage(
        activity: Activity,
        requestCode: Int,
        gender: Int?,
        fromType: Int,
        jsCallbackMethod: String?
    ) {
        val setImageBean = SetImageBean(
            gender,
            fromType,
            jsCallbackMethod
        )

        SetCharacterImageActivity.start(activity, requestCode, setImageBean)
    }

    /**
     * The keyword is forwarded as is, null included; SearchActivity decides what an absent keyword
     * means.
     */
    override fun openSearch(context: Context, keyword: String?) {
        SearchActivity.start(context, keyword)
    }

    //查看该角色是否可以创建
    override fun openCharacterCreate(activity: Activity?, from: String?) {
        // A null or finishing activity returns silently: there is no callback, so the caller gets
        // no sign that nothing opened.
        if (activity == null) {
            return
        }

        if (activity.isFinishing) {
            return
        }

        // Only a FragmentActivity can own the ViewModel and the lifecycle the observer needs; any
        // other Activity type does nothing.
        if (activity is androidx.fragment.app.FragmentActivity) {
            // ViewModelProvider(activity) scopes VCMainViewModel to this activity, so it is the
            // same instance other code in that activity gets.
            val viewModel =
                ViewModelProvider(activity).get(VCMainViewModel::class.java)
            // The observer is bound to the activity lifecycle: code 0 opens the create screen with
            // the given from value, any other code shows the server msg as a short toast.
            viewModel.checkCharacterLimit().observe(activity) {
                if (it.code == 0) {
                    CharacterCreateActivity.start(activity,from)
                } else {
                    ReaderToast.makeTextWithDuration(activity, it.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Asks the server to re-enter the room's dream; the result arrives through callback after the
     * task runs, never before this method returns.
     */
    override fun reEnterDream(roomId: String?, callback: ICommonCallback?) {
        // An empty roomId returns without calling the callback, unlike the other request methods,
        // which report -1.
        if (roomId.isNullOrEmpty()) {
            return
        }

        val task = ReEnterDreamTask(roomId, object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                Logger.i(TAG, "重新入梦失败", true)
                callback?.onError(-1, "重新入梦失败，请稍后重试")
            }

            override fun onConnectionRecieveData(task: ReaderProtocolTask?, data: String, time: Long) {
                val errorCode = parseCode(data)
                if (errorCode == 0) {
                    Logger.i(TAG, "重新入梦成功", true)
                    callback?.onSuccess()
                } else {
                    // Starts empty so codes outside the range reach the callback with no text,
                    // e.g. code 500 gives onError(500, ""), while 11003 gives the server msg or
                    // the fallback text.
                    var errorMsg = ""
                    // only codes 11000..11999 carry a server message
                    if (errorCode in 11000 until 12000) {
                        errorMsg = parseMsg(data) ?: "重新入梦失败，请稍后重试"
                    }
                    Logger.i(TAG, "重新入梦失败 msg = $errorMsg", true)
                    callback?.onError(errorCode, errorMsg)
                }
            }

        })

        // Queues the task on the shared handler; the listener above runs when the response or
        // connection error arrives.
        ReaderTaskHandler.getInstance().addTask(task)
    }

    override fun showWithHistoryStoryDialog(
        activity: Activity?,
        storyId: String?,
        qurl: String?,
        callback: ICommonCallback?
    ) {
        // Delegates to the UGCApi service found through YWRouter; a null or non-Fragment activity
        // does nothing and callback is never called.
        if (activity is FragmentActivity) {
            YWRouter.getService(UGCApi::class.java)
                .showWithHistoryStoryDialog(activity, storyId, qurl, callback)
        }
    }

    override fun changeWord(
        roomId: String?,
        msgSeq: Long?,
        isPrologue: Boolean?,
        characterId: Long?,
        msgTime: Long?,
        random: Long?,
        msLastThreeNum: Int?,
        choices: MutableList<Choice>?,
        callback: IChangeWordCallback?
    ) {
        // roomId, msgSeq, isPrologue, characterId and choices must be non-null, while msgTime,
        // random and msLastThreeNum may be null; if any required value is null the method returns
        // without calling callback. An empty roomId still passes this check.
        if (roomId != null && msgSeq != null && isPrologue != null && characterId != null && choices != null) {
            val task = GroupchatChangeTask(
                roomId, msgSeq, isPrologue, characterId, msgTime, random, msLastThreeNum, choices,
                object : ReaderJSONNetTaskListener {
                    override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                        // Connection failures report -1 with e.toString(), which in Kotlin is the
                        // text "null" when e is null.
                        callback?.onFailed(-1, e.toString())
                    }

                    override fun onConnectionRecieveData(task: ReaderProtocolTask?, data: String, time: Long) {
                        // optInt gives 0 when "code" is absent, so such a response takes the
                        // success branch; optString gives an empty msg when "msg" is absent.
                        val json = JSONObject(data)
                        val code = json.optInt("code")
                        val msg = json.optString("msg")
                        if (code == 0) {
                            callback?.onSuccess()
                        } else {
                            callback?.onFailed(code, msg)
                        }
                    }
                })

            ReaderTaskHandler.getInstance().addTask(task)
        }
    }

    /**
     * Asks the server to post content as the character in the room; both roomId and content must
     * be non-empty, otherwise callback gets -1 at once and no request is made.
     */
    override fun characterSpeak(roomId: String?, content: String?, callback: ICommonCallback?) {
        if (roomId.isNullOrEmpty() || content.isNullOrEmpty()) {
            callback?.onError(-1, "参数错误")
            return
        }

        val task = CharacterSpeakTask(roomId, content, object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                Logger.i(TAG, "角色发言失败：${e?.message}", true)
                callback?.onError(-1, e?.message)
            }

            override fun onConnectionRecieveData(task: ReaderProtocolTask?, data: String?, time: Long) {
                val errorCode = parseCode(data)

                if (errorCode == 0) {
                    callback?.onSuccess()
                } else {
                    // The fallback text is used only when the response carries no readable msg.
                    val errorMsg = parseMsg(data) ?: "网络错误，请稍后重试"
                    Logger.i(TAG, "角色发言失败：$errorMsg", true)
                    callback?.onError(errorCode, errorMsg)
                }
            }
        })

        ReaderTaskHandler.getInstance().addTask(task)
    }

    /**
     * Opens the feedback sheet for one AI message; a null activity or one that is no longer alive
     * returns without showing anything.
     */
    override fun showMsgFeedback(
        activity: FragmentActivity?,
        roomId: String?,
        msgId: String?,
        feedbackType: Int?,
        chatX5: String?,
        msgTime: Long?,
        msLastThreeNum: Int?,
        random: Long?
    ) {
        if (activity == null) {
            return
        }
        if (!activity.isActivityAlive()) {
            return
        }

        // A null feedbackType falls back to FeedbackType.NONE.value; the other values go to the
        // sheet unchanged, nulls included.
        val sheet = AIMsgFeedbackSheet.createInstance(
            roomId,
            msgId, feedbackType ?: FeedbackType.NONE.value, chatX5, msgTime, msLastThreeNum, random
        )
        // The tag lets the fragment manager find this sheet later by name.
        sheet.show(activity.supportFragmentManager, "AIMsgFeedbackSheet")
    }


    /**
     * Logs, then builds the bean and dialog fragment before checking context, so for a context
     * that is not an AppCompatActivity the fragment is built but never shown.
     */
    override fun saveMemory(
        context: Context?,
        imRoomId: String?,
        characters: MutableList<XxChatCharacterBean>?,
        hasDeletedCharacter: Int,
        x5String: String?,
        authority: Int?,
        messages: ArrayList<UploadMemoryBean.MemoryItem>?,
    ) {
        Logger.i(TAG, "[saveMemory] invoked. imRoomId = $imRoomId ,messages = $messages", true)

        val saveMemoryBean = SaveMemoryBean(imRoomId, characters, hasDeletedCharacter, x5String, authority, messages)
        val fragment = SaveChatMemoryDialogFragment.create(saveMemoryBean)
        if (context is AppCompatActivity) {
            Logger.i(TAG, "弹出保存记忆弹窗", true)
            // commitAllowingStateLoss lets the add go through even after the activity saved its
            // state, where plain commit would throw; the price is that the dialog may not come
            // back after a state restore.
            context.supportFragmentManager.beginTransaction()
                .add(fragment, "").commitAllowingStateLoss()
        }
    }

    override fun showChangeWordDialog(
        activity: Activity?,
        roomId: String?,
        msgSeq: Long?,
        isPrologue: Boolean?,
        roleName: String?,
        characterId: Long?,
        choices: MutableList<Choice>?,
        chatX5: String?,
        msgTime: Long?,
        msLastThreeNum: Int?,
        random: Long?
    ) {
        // Only a FragmentActivity has the fragment manager used below; other or null activities
        // show nothing. Unlike showChangeWordPanel, this dialog receives no callback.
        if (activity is androidx.fragment.app.FragmentActivity) {
            // The values are set as properties after newInstance instead of as arguments, so they
            // live only in this fragment instance.
            val dialogFragment = ChangeWordDialog.newInstance().apply {
                this.roomId = roomId
                this.msgSeq = msgSeq
                this.isPrologue = isPrologue
                this.roleName = roleName
                this.choices = choices
                this.characterId = characterId
                this.chatX5 = chatX5
                this.msgTime = msgTime
                this.msLastThreeNum = msLastThreeNum
                this.random = random
            }

            activity.supportFragmentManager.beginTransaction()
                .add(dialogFragment, "ChangeWordDialog")
                .commitAllowingStateLoss()
        }
    }

    /**
     * The parameter order differs from showChangeWordDialog (characterId before roleName; msgTime,
     * random, msLastThreeNum reordered), so callers must match by position with care.
     */
    override fun showChangeWordPanel(
        activity: Activity?,
        roomId: String?,
        msgSeq: Long?,
        isPrologue: Boolean?,
        characterId: Long?,
        roleName: String?,
        msgTime: Long?,
        random: Long?,
        msLastThreeNum: Int?,
        choices: MutableList<Choice>?,
        callback: IChangeWordCallback?
    ) {
        if (activity is androidx.fragment.app.FragmentActivity) {

            // changeWordCallback is the only route by which the panel can report an outcome back
            // to the caller.
            val changeWordPanel = ChangeWordPanel().apply {
                this.roomId = roomId
                this.msgSeq = msgSeq
                this.isPrologue = isPrologue
                this.characterId = characterId
                this.roleName = roleName
                this.msgTime = msgTime
                this.random = random
                this.msLastThreeNum = msLastThreeNum
                this.choices = choices
                this.changeWordCallback = callback
            }

            changeWordPanel.show(activity.supportFragmentManager, "ChangeWordPanel")
        }
    }

    /**
     * The activity is forwarded even when null; ChatTransferActivity.start decides what a null
     * activity does.
     */
    override fun openChatTransfer(activity: Activity?) {
        ChatTransferActivity.start(activity)
    }

    /**
     * Both parameters are non-null and memoryId is not checked for emptiness, so the request is
     * always queued.
     */
    override fun getMemoryDetail(memoryId: String, memoryDetailCallback: IMemoryDetailCallback) {
        val task = GetMemoryDetailTask(memoryId, object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                Logger.i(TAG, "获取记忆详情失败", true)
                memoryDetailCallback.onError(-1, e?.message)
            }

            override fun onConnectionRecieveData(task: ReaderProtocolTask?, data: String?, time: Long) {
                val errorCode = parseCode(data)

                if (errorCode == 0) {
                    // On code 0 the response data is parsed into MemoryDetailBean and handed to
                    // onSuccess; any other code goes to onError with the server msg or the
                    // fallback text.
                    val bean = parseData(data, MemoryDetailBean::class.java)
                    memoryDetailCallback.onSuccess(bean)
                } else {
                    val errorMsg = parseMsg(data) ?: "网络错误，请稍后重试"
                    memoryDetailCallback.onError(errorCode, errorMsg)
                }
            }
        })

        ReaderTaskHandler.getInstance().addTask(task)
    }

    override fun quitStory(roomId: String?, callback: ICommonCallback?) {
        // An empty roomId is rejected at once with -1, before any request.
        if (roomId.isNullOrEmpty()) {
            callback?.onError(-1, "参数错误")
            return
        }

        // Same flow as characterSpeak: code 0 logs and calls onSuccess, other codes pass the
        // server code and msg to onError.
        val task = QuitStoryTask(roomId, object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                Logger.i(TAG, "退出故事失败：${e?.message}", true)
                // e?.message may be null, and the callback then receives a null message.
                callback?.onError(-1, e?.message)
            }

            override fun onConnectionRecieveData(task: ReaderProtocolTask?, data: String?, time: Long) {
                val errorCode = parseCode(data)

                if (errorCode == 0) {
                    Logger.i(TAG, "退出故事成功", true)
                    callback?.onSuccess()
                } else {
                    val errorMsg = parseMsg(data) ?: "网络错误，请稍后重试"
                    Logger.i(TAG, "退出故事失败：$errorMsg", true)
                    callback?.onError(errorCode, errorMsg)
                }
            }
        })

        ReaderTaskHandler.getInstance().addTask(task)
    }

    override fun restartStory(roomId: String?, callback: ICommonCallback?) {
        // An empty roomId is rejected at once with -1, before any request.
        if (roomId.isNullOrEmpty()) {
            callback?.onError(-1, "参数错误")
            return
        }

        // Same flow as quitStory, differing only in the task type and the log text.
        val task = RestartStoryTask(roomId, object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                Logger.i(TAG, "重启故事失败：${e?.message}", true)
                callback?.onError(-1, e?.message)
            }

            override fun onConnectionRecieveData(task: ReaderProtocolTask?, data: String?, time: Long) {
                val errorCode = parseCode(data)

                if (errorCode == 0) {
                    Logger.i(TAG, "重启故事成功", true)
                    callback?.onSuccess()
                } else {
                    val errorMsg = parseMsg(data) ?: "网络错误，请稍后重试"
                    Logger.i(TAG, "重启故事失败：$errorMsg", true)
                    callback?.onError(errorCode, errorMsg)
                }
            }
        })

        ReaderTaskHandler.getInstance().addTask(task)
    }

    /**
     * Fire-and-forget: there is no callback, an empty roomId returns silently, and the outcome of
     * the request shows up only in the log.
     */
    override fun hideRecentChat(roomId: String?) {
        if (roomId.isNullOrEmpty()) {
            return
        }

        val hideRecentChatTask = HideRecentChatTask(roomId, object : ReaderJSONNetTaskListener{
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                Logger.i(TAG,
                    "隐藏最近在聊失败，，roomId = $roomId" + "，errorMsg = ${e?.message}", true)
            }

            override fun onConnectionRecieveData(
                task: ReaderProtocolTask?,
                data: String?,
                time: Long
            ) {
                val errorCode = parseCode(data)

                if (errorCode == 0) {
                    Logger.i(TAG, "隐藏最近在聊成功，roomId = $roomId", true)
                } else {
                    Logger.i(TAG, "隐藏最近在聊失败 code ！=0，roomId = $roomId", true)
                }
            }
        })

        ReaderTaskHandler.getInstance().addTask(hideRecentChatTask)
    }


    /**
     * Delegates wholly to EnterVirtualChatRoomUtil, passing activity, roomId and callback
     * unchanged.
     */
    override fun initChatRoom(activity: Activity?, roomId: String?, callback: IInitChatRoomCallback?) {
        EnterVirtualChatRoomUtil.enterChatRoom(activity, roomId, callback)
    }


    override fun loadMemory(roomId: String?, memoryBookId: String?, callback: ICommonCallback?) {

        // roomId is checked before memoryBookId, so when both are empty only the roomId error
        // reaches the callback.
        if (roomId.isNullOrEmpty()) {
            callback?.onError(-1, "roomId.isNullOrEmpty()")
            return
        }

        if (memoryBookId.isNullOrEmpty()) {
            callback?.onError(-1, "memoryBookId.isNullOrEmpty()")
            return
        }

        val task = LoadMemoryTask(roomId, memoryBookId, object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: java.lang.Exception?) {
                callback?.onError(-1, "网络异常，请稍后再试")
            }

            override fun onConnectionRecieveData(
                task: ReaderProtocolTask?,
                data: String,
                time: Long
            ) {
                // An empty response body is treated as a network error, not as success.
                if (TextUtils.isEmpty(data)) {
                    callback?.onError(-1, "网络异常，请稍后再试")
                    return
                }

                // Unlike the other requests, this parses the whole body with Gson into NetResult
                // instead of calling parseCode.
                val gson = com.google.gson.Gson()
                val response = gson.fromJson(data, com.ixlefen.dreamer.common.net.NetResult::class.java)

                // Any non-zero code, or a body that parses to null, is reported as -1 with the
                // generic message, so the server's own code never reaches the caller.
                if (response == null || response.code != 0) {
                    callback?.onError(-1, "网络异常，请稍后再试")
                } else {
                    callback?.onSuccess()
                }
            }
        })

        ReaderTaskHandler.getInstance().addTask(task)
    }

    /**
     * Deletes messages through this app's server; there is no callback, and guid is only written
     * to the log, not sent with the task.
     */
    override fun deleteChatRecord(
        guid: Long?,
        roomId: String?,
        msgSeqs: MutableList<Long>?,
        battleMsgSeqs: MutableList<Long>?
    ) {
        // Returns silently when roomId or msgSeqs is null or empty; battleMsgSeqs may be null or
        // empty and is passed on as given.
        if (roomId.isNullOrEmpty()) {
            return
        }

        if (msgSeqs.isNullOrEmpty()) {
            return
        }

        // The timestamp uses the device locale and the time of the call, not the time of the
        // response.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // The builder is filled with the request details now and shared with the listener, which
        // appends the outcome, so each request ends in one log line holding both.
        val logsb = StringBuilder("调用自己的服务端删除消息：")
            .append("guid = $guid").append("，")
            .append("roomId = $roomId").append("，")
            .append("msgSeqs = ${msgSeqs.toString()}").append("，")
            .append("时间点：").append(dateFormat.format(System.currentTimeMillis()))

        val task = DeleteChatRecordTask(roomId, msgSeqs, battleMsgSeqs, object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: java.lang.Exception?) {
                logsb.append("，删除消息失败：")
                    .append("${e?.message ?: ""}")
                Logger.i(TAG, logsb.toString(), true)
            }

            // Any received body counts as a success here; the response code is not read.
            override fun onConnectionRecieveData(task: ReaderProtocolTask?, data: String?, time: Long) {
                logsb.append("，删除消息成功")
                Logger.i(TAG, logsb.toString(), true)
            }

        })

        // Queued like the other requests; this method returns before the delete completes.
        ReaderTaskHandler.getInstance().addTask(task)
    }
}
