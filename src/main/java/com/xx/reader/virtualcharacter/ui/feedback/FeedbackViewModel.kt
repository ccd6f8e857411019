/*
 * Sends message feedback to the server and fetches the list of dislike reasons. Each request fills
 * its own LiveData once, from a network callback. Both methods build a task with a listener, queue
 * it on the shared ReaderTaskHandler and return the LiveData at once, so the caller must observe
 * it to get the result. Responses are parsed with Gson into NetResult. Every failure is reported
 * as NetResult.error with code -1, carrying the server's message or the generic network-error
 * string.
 */
package com.xx.reader.virtualcharacter.ui.feedback

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.qcloud.tuikit.tuichat.R
import com.xx.reader.virtualcharacter.net.AIMsgFeedbackTask
import com.xx.reader.virtualcharacter.net.VCServerUrl
import com.xx.reader.virtualcharacter.ui.data.MsgFeedbackReq
import com.xx.reader.virtualcharacter.ui.data.MsgFeedbackResult
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.dreamer.common.net.NetResult

class FeedbackViewModel(val app: Application) : AndroidViewModel(app) {

    /**
     * A new LiveData is made on each call, so observers of an earlier call never see later
     * results. postValue delivers the result on the main thread whatever thread the listener runs
     * on.
     */
    fun postFeedback(req: MsgFeedbackReq): MutableLiveData<NetResult<MsgFeedbackResult>> {
        val liveData = MutableLiveData<NetResult<MsgFeedbackResult>>()
        val task = AIMsgFeedbackTask(req, object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                liveData.postValue(NetResult.error(-1, app.getString(R.string.net_error_toast)))
            }

            override fun onConnectionRecieveData(task: ReaderProtocolTask?, responseStr: String?, byteSize: Long) {
                val responseType = object : TypeToken<NetResult<MsgFeedbackResult>>(){}.type
                val data = try {
                    Gson().fromJson<NetResult<MsgFeedbackResult>>(responseStr, responseType)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                // A parse failure yields null, and any nonzero code counts as failure. Both are
                // rewrapped with code -1, keeping the server's msg when a response was parsed.
                if (data == null || data.code != 0) {
                    liveData.postValue(NetResult.error(-1, data?.msg ?: app.getString(R.string.net_error_toast)))
                } else {
                    liveData.postValue(data)
                }
            }
        })

        ReaderTaskHandler.getInstance().addTask(task)
        return liveData
    }

    fun queryDislikeReasonList():MutableLiveData<NetResult<MsgFeedbackResult>>{
        val liveData = MutableLiveData<NetResult<MsgFeedbackResult>>()

        val task = ReaderProtocolJSONTask(object : ReaderJSONNetTaskListener{
            override fun onConnectionError(task: ReaderProtocolTask?, e: java.lang.Exception?) {
               liveData.postValue(NetResult.error(-1,app.getString(R.string.net_error_toast)))
            }

            override fun onConnectionRecieveData(task: ReaderProtocolTask?,responseStr: String?,byteSize: Long) {
                val responseType = object : TypeToken<NetResult<MsgFeedbackResult>>(){}.type
                val data = try {
                    Gson().fromJson<NetResult<MsgFeedbackResult>>(responseStr, responseType)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                // Success also needs a non-empty disLikeReasonList. For example, a response with
                // code 0 and an empty or missing list becomes error(-1, msg), and falls back to
                // the network-error string when msg is null.
                if (data != null && data.code == 0 && (!data.data?.disLikeReasonList.isNullOrEmpty())) {
                    liveData.postValue(data)
                } else {
                    liveData.postValue(NetResult.error(-1, data?.msg ?: app.getString(R.string.net_error_toast)))
                }

            }

        })
        // This generic JSON task gets its endpoint here, before addTask queues it, so the handler
        // runs it with the URL already in place.
        task.setUrl(VCServerUrl.preVoteUrl)
        ReaderTaskHandler.getInstance().addTask(task)
        return liveData
    }

}
