/*
 * Opens virtual-character chat rooms. Each entry path first checks the activity, app login and IM
 * SDK login, then fetches room info with GetVCRoomInfoTask, picks the group or single-chat bean by
 * apiType, and starts the chat screen through ContactStartChatUtils. The companion object holds
 * two pieces of shared state: one loading dialog, and the current room bean, which each successful
 * lookup overwrites and currentChatRoom reads. enterChatRoom(activity, characterId, ...) shows the
 * dialog and goes on to getRoomInfoAndEnter. preloadChatRoom and enterChatRoom(activity, roomId,
 * callback) only fetch and report the bean, so a caller can open it later with
 * enterChatRoom(bean). loadGroupMemory queries a room list through the same task queue and reports
 * a NetResult.
 */
package com.xx.reader.virtualcharacter

import android.app.Activity
import android.view.KeyEvent
import android.widget.Toast
import androidx.annotation.MainThread
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qq.reader.common.Init
import com.qq.reader.component.logger.Logger
import com.tencent.qcloud.tuikit.tuichat.util.WeakTUIC2CActivityHolder
import com.tencent.qcloud.tuikit.tuicontact.classicui.util.ContactStartChatUtils
import com.xx.reader.virtualcharacter.api.IInitChatRoomCallback
import com.xx.reader.virtualcharacter.bean.DreamChatRoomBean
import com.xx.reader.virtualcharacter.bean.XxChatRoomBean
import com.xx.reader.virtualcharacter.net.GetVCRoomInfoTask
import com.xx.reader.virtualcharacter.net.VCServerUrl
import com.xx.reader.virtualcharacter.ui.data.LoadGroupMemoryResponse
import com.ixlefen.baseutil.ext.isActivityAlive
import com.ixlefen.baseutil.ext.parseData
import com.ixlefen.baseutil.ext.parseMsg
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.router.YWRouter
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.component.task.ordinal.ReaderNetTask
import com.ixlefen.dreamer.bubble.BubbleMemoryUtil
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.ui.dialog.LoadingDialog
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.iminit.IMSDKInitSingleton
import com.ixlefen.dreamer.iminit.bean.IMUserData
import com.ixlefen.dreamer.iminit.inter.IMInitListener
import com.ixlefen.dreamer.login.client.api.ILoginClientApi
import com.ixlefen.dreamer.login.client.api.define.LoginManager
import java.lang.reflect.Type

/**
 * 进群工具类
 */
class EnterVirtualChatRoomUtil {

    companion object {

        /**
         * Holds at most one dialog at a time: showLoadingDialog cancels any existing one before
         * creating a new one, and dismissLoadingDialog clears it. Because this is shared static
         * state, a second entry call replaces the dialog of the first.
         */
        private var loadingDialog: LoadingDialog?  = null

        /**
         * Holds the last room resolved by any lookup path. It is a plain static var with no
         * synchronization, and the callback variant of enterChatRoom writes it from the network
         * listener's thread rather than the UI thread.
         */
        private var currentRoomBean : XxChatRoomBean? = null

        /**
         * Passing null clears the current room, so currentChatRoom then returns null.
         */
        fun setCurrentRoomBean(bean : XxChatRoomBean?) {
            currentRoomBean = bean
        }

        fun currentChatRoom() : XxChatRoomBean? {
            return currentRoomBean
        }

        /**
         * 进群
         *
         * @param activity
         */
        fun enterChatRoom(
            activity: Activity?,
            characterId: String?,
            roomCode: String? = null,
            roomId : String? = null,
            trackSource : String? = null,
            fromType: Int
        ) {
            // A missing or finishing activity returns silently: no dialog is shown and no error is
            // reported.
            if (activity == null || activity.isFinishing) {
                return
            }
            // At least one of characterId or roomId is required; roomId alone is enough here,
            // unlike preloadChatRoom.
            if (characterId.isNullOrEmpty() && roomId.isNullOrEmpty()) {
                Logger.i("EnterVirtualChatRoomUti", "characterId $characterId or roomId $roomId is null return", true)
                return
            }
            // The dialog is shown only for logged-in users. Without app login the call just logs
            // and returns, with no user-visible feedback.
            if (LoginManager.isLoggedIn()) {
                // Showing the dialog is posted to the UI thread because this method may be called
                // from another thread.
                activity.runOnUiThread {
                    showLoadingDialog(activity)
                }
                // The IM SDK must be logged in before the room fetch. Otherwise fetchImSdkInfo
                // runs first, and the fetch only starts in its onSuccess.
                if (IMSDKInitSingleton.isLogined()) {
                    Logger.i("EnterVirtualChatRoomUti", "IMSDKInitSingleton.imSdkHasLogin()", true)
                    getRoomInfoAndEnter(characterId, roomId, roomCode, activity, trackSource, fromType)
                } else {
                    IMSDKInitSingleton.fetchImSdkInfo(activity, object : IMInitListener {
                        override fun onSuccess(user: IMUserData.IMUser) {
                            Logger.i("EnterVirtualChatRoomUti", "getIMSdkInfo onSuccess", true)
                            getRoomInfoAndEnter(characterId, roomId , roomCode, activity, trackSource, fromType)
                        }

                        // getRoomInfoAndEnter never runs on this path, so this handler must
                        // dismiss the dialog shown above itself, or it would stay on screen.
                        override fun onFailed(errorCode: Int, errorMsg: String?) {
                            Logger.i("EnterVirtualChatRoomUti", "IMSDKInitSingleton.getIMSdkInfo onFailed : $errorMsg", true)
                            activity.runOnUiThread {
                                dismissLoadingDialog()
                                ReaderToast.makeTextWithDuration(activity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                }
            } else {
                Logger.i("EnterVirtualChatRoomUti", "not login, return", true)
            }
        }

        /**
         * 可能无法做到 回到主线程 再执行 onFailed
         */
        fun enterChatRoom(activity: Activity?, roomId: String?, callback : IInitChatRoomCallback?) {
            // Every early exit reports code -1 with a message. When callback is null, all results
            // are dropped.
            if (activity == null || activity.isFinishing) {
                callback?.onError(-1, "activity is null")
                return
            }
            if (roomId.isNullOrEmpty()) {
                callback?.onError(-1, "groupId is null")
                return
            }
            // characterId, roomCode and fromType are passed as null and no trackSource is given,
            // so only roomId identifies the room.
            val getRoomInfoTask: GetVCRoomInfoTask = GetVCRoomInfoTask(null, roomId, null, null, object : ReaderJSONNetTaskListener {
                // Reported on whatever thread the listener fires on; nothing here switches to the
                // UI thread.
                override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                    callback?.onError(-1, "网络错误，请稍后重试")
                }

                override fun onConnectionRecieveData(
                    task: ReaderProtocolTask?,
                    result: String?,
                    status: Long
                ) {
                    var roomBean: DreamChatRoomBean? = null
                    roomBean = parseData(result, DreamChatRoomBean::class.java)
                    // The parsed server message replaces this default only in the parse-failure
                    // branch below. The apiType mismatch branch reports its own fixed text
                    // instead.
                    var msg = "网络错误，请稍后重试"
                    parseMsg(result)?.let {
                        msg = it
                    }
                    if (roomBean != null) {
                        val apiType: Int? = roomBean.apiType
                        val groupData: XxChatRoomBean? = roomBean.groupData
                        val singleData: XxChatRoomBean? = roomBean.singleData
                        // Case choice: apiType 1 with groupData gives the group chat, and apiType
                        // 2 with singleData gives the single chat. For example, apiType 2 with
                        // singleData null falls through to the error, even when groupData is
                        // present.
                        if (apiType != null && apiType == 1 && groupData != null) {
                            // apiType is copied onto the chosen bean because enterChatRoom(bean) and
                            // enterChatRoom branch on the bean's own apiType.
                            groupData.apiType = apiType
                            // Bubble info is checked and the room is stored before onSuccess, so
                            // the callback can already rely on currentChatRoom.
                            BubbleMemoryUtil.checkBubbleInfo(activity, groupData.bubbleList)
                            setCurrentRoomBean(groupData)
                            Logger.i("EnterVirtualChatRoomUti", "进入聊天界面", true)
                            callback?.onSuccess(groupData)
                        } else if (apiType != null && apiType == 2 && singleData != null) {
                            singleData.apiType = apiType
                            BubbleMemoryUtil.checkBubbleInfo(activity, singleData.bubbleList)
                            setCurrentRoomBean(singleData)
                            Logger.i("EnterVirtualChatRoomUti", "进入聊天界面", true)
                            callback?.onSuccess(singleData)
                        } else {
                            Logger.i("EnterVirtualChatRoomUti", "进房接口，新老群聊信息都为null", true)
                            callback?.onError(-1, "进房接口，新老群聊信息都为null")
                        }
                    } else {
                        Logger.i("EnterVirtualChatRoomUti", "进房接口，获取数据失败", true)
                        callback?.onError(-1, msg)
                    }
                }
            })
            ReaderTaskHandler.getInstance().addTask(getRoomInfoTask)
        }

        /**
         * Same parsing as enterChatRoom(activity, roomId, callback), but it passes 1 as fromType and no
         * trackSource. Results always reach function on the UI thread, with null meaning any
         * failure. No loading dialog is involved.
         */
        private fun createPageGetRoomInfo(
            characterId: String?,
            roomId: String?,
            roomCode : String?,
            activity: Activity,
            function: ((XxChatRoomBean?) -> Unit)?
        ) {
            // fromType is fixed at 1 here, and characterId, roomId and roomCode are all forwarded.
            val getRoomInfoTask: GetVCRoomInfoTask = GetVCRoomInfoTask(characterId, roomId, roomCode, 1, object : ReaderJSONNetTaskListener {
                override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                    Logger.i("EnterVirtualChatRoomUti", "onConnectionError : " + e?.message, true)
                    activity.runOnUiThread {
                        function?.invoke(null)
                    }
                }
                override fun onConnectionRecieveData(task: ReaderProtocolTask?, result: String?, status: Long) {
                    // The whole parse runs inside runOnUiThread, so setCurrentRoomBean and
                    // function both happen on the UI thread.
                    activity.runOnUiThread {
                        var roomBean: DreamChatRoomBean? = null
                        roomBean = parseData(result, DreamChatRoomBean::class.java)
                        if (roomBean != null) {
                            val apiType: Int? = roomBean.apiType
                            val groupData: XxChatRoomBean? = roomBean.groupData
                            val singleData: XxChatRoomBean? = roomBean.singleData
                            if (apiType != null && apiType == 1 && groupData != null) {
                                groupData.apiType = apiType
                                BubbleMemoryUtil.checkBubbleInfo(activity, groupData.bubbleList)
                                setCurrentRoomBean(groupData)
                                function?.invoke(groupData)
                            } else if (apiType != null && apiType == 2 && singleData != null) {
                                singleData.apiType = apiType
                                BubbleMemoryUtil.checkBubbleInfo(activity, singleData.bubbleList)
                                setCurrentRoomBean(singleData)
                                function?.invoke(singleData)
                            } else {
                                Logger.i("EnterVirtualChatRoomUti", "进房接口，新老群聊信息都为null", true)
                                function?.invoke(null)
                            }
                        } else {
                            Logger.i("EnterVirtualChatRoomUti", "进房接口，获取数据失败", true)
                            function?.invoke(null)
                        }
                    }
                }
            })
            ReaderTaskHandler.getInstance().addTask(getRoomInfoTask)
        }

        /**
         * Unlike enterChatRoom, this requires a non-empty characterId even when roomId is given.
         * Every failure path invokes function with null. The early checks invoke it synchronously
         * on the caller's thread, and the later ones on the UI thread. No dialog is shown.
         */
        fun preloadChatRoom(
            activity: Activity?,
            characterId : String?,
            roomId: String? = null,
            roomCode : String? = null,
            function: ((XxChatRoomBean?) -> Unit)? = null
        ) {
            if (activity == null || activity.isFinishing) {
                function?.invoke(null)
                return
            }
            if (characterId.isNullOrEmpty()) {
                function?.invoke(null)
                return
            }
            // App login is checked before the IM SDK state, the same order enterChatRoom uses.
            if (LoginManager.isLoggedIn()) {
                if (IMSDKInitSingleton.isLogined()) {
                    createPageGetRoomInfo(characterId, roomId, roomCode, activity, function)
                } else {
                    IMSDKInitSingleton.fetchImSdkInfo(activity, object : IMInitListener {
                        override fun onSuccess(user: IMUserData.IMUser) {
                            Logger.i("EnterVirtualChatRoomUti", "getIMSdkInfo onSuccess", true)
                            createPageGetRoomInfo(characterId, roomId, roomCode, activity, function)
                        }

                        // On IM init failure the null result is posted to the UI thread, matching
                        // createPageGetRoomInfo's failure paths.
                        override fun onFailed(errorCode: Int, errorMsg: String?) {
                            Logger.i("EnterVirtualChatRoomUti", "IMSDKInitSingleton.getIMSdkInfo onFailed : $errorMsg", true)
                            activity.runOnUiThread {
                                function?.invoke(null)
                            }
                        }
                    })
                }

            } else {
                // Unlike the finishing-activity and empty-id exits, this one is logged as a
                // warning before function gets null.
                Logger.w("EnterVirtualChatRoomUti", "not login, return", true)
                function?.invoke(null)
            }
        }

        /**
         * Opens an already fetched bean. apiType 1 opens the group chat by roomId with type 2. Any
         * other value, including null, opens a single chat with type 1. Unlike the private
         * overload, it does not store the current room, dismiss the dialog, check bubble info or
         * finish the held chat activity.
         */
        fun enterChatRoom(roomBean : XxChatRoomBean?) {
            if (roomBean == null) {

                return
            }
            val apiType: Int? = roomBean.apiType
            if (apiType != null && apiType == 1) {
                ContactStartChatUtils.startChatActivity(roomBean.roomId, 2, roomBean.groupName, roomBean)
            } else {
                // The single chat targets the first character's characterSenderId. For example, an
                // empty or null characterList yields null, so the method logs and opens nothing.
                val inn = roomBean.characterList?.firstOrNull()?.characterSenderId
                if (inn.isNullOrEmpty()) {
                    Logger.e("EnterVirtualChatRoomUti", "单聊，打开聊天室，characterSenderId is null or empty", true)
                    return
                }
                ContactStartChatUtils.startChatActivity(inn, 1, roomBean.groupName, roomBean)
            }
        }

        /**
         * Every outcome ends the dialog from enterChatRoom(activity, characterId, ...): errors through the toast
         * paths, success through enterChatRoom.
         */
        private fun getRoomInfoAndEnter(characterId: String?, roomId: String?, roomCode : String?, activity: Activity, trackSource: String?, fromType: Int) {
            /* 1.获取群聊参数 */
            val getRoomInfoTask: GetVCRoomInfoTask = GetVCRoomInfoTask(characterId, roomId, roomCode, fromType, object : ReaderJSONNetTaskListener {
                // Network failure shows the generic toast after dismissing the dialog, so the
                // dialog never outlives the request.
                override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                    Logger.i("EnterVirtualChatRoomUti", "onConnectionError : " + e?.message, true)
                    activity.runOnUiThread {
                        dismissLoadingDialog()
                        ReaderToast.makeTextWithDuration(activity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show()
                    }
                }
                override fun onConnectionRecieveData(task: ReaderProtocolTask?, result: String?, status: Long) {
                    // Parsing happens on the UI thread, which the @MainThread helpers below rely
                    // on.
                    activity.runOnUiThread {
                        var roomBean: DreamChatRoomBean? = null
                        roomBean = parseData(result, DreamChatRoomBean::class.java)

                        if (roomBean != null) {
                            val apiType: Int? = roomBean.apiType
                            val groupData: XxChatRoomBean? = roomBean.groupData
                            val singleData: XxChatRoomBean? = roomBean.singleData

                            // Same apiType case choice as the other lookups. The apiType is copied
                            // onto the chosen bean because the private enterChatRoom branches on
                            // the bean's own apiType.
                            if (apiType != null && apiType == 1 && groupData != null) {
                                groupData.apiType = apiType
                                // This resolves to the private overload (bean plus activity),
                                // which also stores the room and dismisses the dialog.
                                enterChatRoom(groupData, activity)

                            } else if (apiType != null && apiType == 2 && singleData != null) {
                                singleData.apiType = apiType
                                enterChatRoom(singleData, activity)
                            } else {
                                Logger.i("EnterVirtualChatRoomUti", "进房接口，新老群聊信息都为null", true)
                                // showErrorToast shows the server's message when parseMsg finds
                                // one in the raw result, and the generic text otherwise.
                                showErrorToast(result, activity)
                            }
                        } else {
                            Logger.i("EnterVirtualChatRoomUti", "进房接口，获取数据失败", true)
                            showErrorToast(result, activity)
                        }
                    }
                }
            }, trackSource)
            // Queued on ReaderTaskHandler; the listener above runs once the request completes.
            ReaderTaskHandler.getInstance().addTask(getRoomInfoTask)
        }

        /**
         * Dismisses the dialog before showing the toast. For example, a result whose parseMsg
         * returns a string shows that string; a null result shows the default text.
         */
        @MainThread
        private fun showErrorToast(result: String?, activity: Activity) {
            var error = "网络错误，请稍后重试"
            val msg = parseMsg(result)
            if (msg != null) {
                error = msg
            }
            dismissLoadingDialog()
            val toast = ReaderToast.makeTextWithDuration(activity, error, Toast.LENGTH_SHORT)
            toast.show()
        }

        /**
         * Stores the room, dismisses the dialog, checks bubble info and starts the chat screen, in
         * that order.
         */
        @MainThread
        private fun enterChatRoom(groupData: XxChatRoomBean, activity: Activity) {
            // Stored before the chat activity starts, so currentChatRoom already returns this room
            // when it opens.
            setCurrentRoomBean(groupData)
            val groupId: String? = groupData.roomId
            val groupName: String? = groupData.groupName
            // The dialog is dismissed before the single-chat guard, so even when the sender id is
            // missing and nothing opens, the dialog is gone.
            dismissLoadingDialog()
            BubbleMemoryUtil.checkBubbleInfo(activity, groupData.bubbleList)
            Logger.i("EnterVirtualChatRoomUti", "进入聊天界面", true)
            val apiType: Int? = groupData.apiType
            // apiType 1 opens a group chat by groupId with type 2. Any other value opens a single
            // chat by the first character's sender id with type 1.
            if (apiType != null && apiType == 1) {
                // Only this group branch finishes the activity held by WeakTUIC2CActivityHolder;
                // enterChatRoom(bean) does not.
                WeakTUIC2CActivityHolder.finishActivity()
                ContactStartChatUtils.startChatActivity(groupId, 2, groupName, groupData)
            } else {
                val inn = groupData.characterList?.firstOrNull()?.characterSenderId
                if (inn.isNullOrEmpty()) {
                    Logger.e("EnterVirtualChatRoomUti", "单聊，打开聊天室，characterSenderId is null or empty", true)
                    return
                }

                ContactStartChatUtils.startChatActivity(inn, 1, groupName, groupData)
            }
        }

        /**
         * Does nothing when no dialog exists. Clearing the field lets the next showLoadingDialog
         * start fresh.
         */
        private fun dismissLoadingDialog() {
            loadingDialog?.cancel()
            loadingDialog = null
        }

        /**
         * Dismissing first keeps only one dialog referenced, so an earlier one is not left on
         * screen unreachable.
         */
        private fun showLoadingDialog(activity: Activity) {
            dismissLoadingDialog()
            loadingDialog = LoadingDialog(activity).apply {
                // The dialog is cancelable, but the key listener below consumes the back key, so
                // back does not cancel it.
                setCancelable(true)
                setLoadingText("正在加载...")
                // 拦截返回键
                setOnKeyListener { _, keyCode, _ ->
                    when (keyCode) {
                        // Returning true for KEYCODE_BACK consumes both its down and up events.
                        // Every other key returns false and is handled normally.
                        KeyEvent.KEYCODE_BACK -> {
                            return@setOnKeyListener true
                        }
                    }
                    false
                }
                show()
            }
        }

        /**
         * 查询同角色房间列表接口
         * @param memoryBookId
         * @param roomId
         * @param activity
         */
        fun loadGroupMemory(activity : Activity?, memoryBookId : String?, roomId: String?, callback: (NetResult<LoadGroupMemoryResponse>) -> Unit) {
            // These early returns do not invoke callback, so the caller receives no result in that
            // case.
            if (activity == null || !activity.isActivityAlive() ) {
                Logger.e("EnterVirtualChatRoomUti", "querySameCharacterRoomList failed", true)
                return
            }
            // Either id is enough; the call returns only when both are null or empty.
            if (memoryBookId.isNullOrEmpty() && roomId.isNullOrEmpty()) {
                Logger.e("EnterVirtualChatRoomUti", "querySameCharacterRoomList failed", true)
                return
            }
            Logger.i("EnterVirtualChatRoomUti", "querySameCharacterRoomList memoryBookId:$memoryBookId roomId:$roomId", true)

            // Login is checked through the ILoginClientApi service from YWRouter, rather than
            // LoginManager as in the other entry points. A missing service counts as not logged
            // in.
            val loginClientApi = YWRouter.getService(ILoginClientApi::class.java)
            if (loginClientApi == null || !loginClientApi.isLogin()) {
                Logger.w("EnterVirtualChatRoomUti", "not login, return", true)
                return
            }

            activity?.runOnUiThread {
                showLoadingDialog(activity)
            }

            // Only dialog dismissal is posted to the UI thread. callback itself is invoked on the
            // listener's thread.
            var task: ReaderNetTask = ReaderProtocolJSONTask(object : ReaderJSONNetTaskListener {
                override fun onConnectionError(
                    task: ReaderProtocolTask?,
                    e: java.lang.Exception?
                ) {
                    activity?.runOnUiThread {
                        dismissLoadingDialog()
                    }
                    // Connection errors become an error result with code -1 and the
                    // net_error_toast string.
                    callback.invoke(NetResult.error(-1, Init.application.getString(R.string.net_error_toast)))
                }

                override fun onConnectionRecieveData(
                    task: ReaderProtocolTask?,
                    s: String?,
                    status: Long
                ) {
                    val gson = Gson()
                    // The TypeToken keeps the generic argument, so Gson builds data as a
                    // LoadGroupMemoryResponse rather than a raw map.
                    val type: Type =  object : TypeToken<NetResult<LoadGroupMemoryResponse>>() {}.getType()
                    var result: NetResult<LoadGroupMemoryResponse>? = null
                    // A parse exception is caught and leaves result null, which the check below
                    // turns into an error.
                    try{
                        result = gson.fromJson(s, type)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    // Normalizes failures: a null result or a non-zero code becomes error -1,
                    // keeping the server's msg when present. For example, code 5 with msg "x"
                    // becomes error(-1, "x"), and a null result gets the net_error_toast string.
                    if (result == null || result.code != 0) {
                        var msg = result?.msg ?: Init.application.getString(R.string.net_error_toast)
                        result = NetResult.error(-1, msg)
                    }
                    activity?.runOnUiThread {
                        dismissLoadingDialog()
                    }
                    callback.invoke(result)
                }
            })
            // The ids go into the query string through string templates, so a null id appears as
            // the literal text null.
            task.url = VCServerUrl.Discovery.querySameCharacterRoomListUrl + "?memoryBookId=$memoryBookId&roomId=$roomId"
            ReaderTaskHandler.getInstance().addTask(task)
        }
    }
}
