/*
 * Creates a group chat and loads the chat list restricted by onlySingle=1, publishing each outcome
 * into a long-lived LiveData field that the screen observes. Each call builds a network task with
 * a listener, queues it on ReaderTaskHandler and returns at once. The listener parses the JSON
 * with Gson and posts either the parsed NetResult or an error with code -1. Because the fields are
 * shared, repeated calls post into the same LiveData, and observers see results in the order the
 * responses arrive. Error text is read from Init.application, not from the ViewModel's own
 * application.
 */
package com.xx.reader.virtualcharacter.ui.group

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qq.reader.common.Init
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.net.GroupCreateTask
import com.xx.reader.virtualcharacter.net.VCServerUrl
import com.xx.reader.virtualcharacter.ui.data.GroupCreateReq
import com.xx.reader.virtualcharacter.ui.data.GroupCreateResponse
import com.xx.reader.virtualcharacter.ui.data.RecentChat
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.dreamer.common.net.NetResult

class GroupChatCreateViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the latest recentChat outcome across calls, so an observer that attaches later still
     * receives the last posted result.
     */
    val recentChatResult = MutableLiveData<NetResult<RecentChat>>()

    fun createGroup(req: GroupCreateReq) {
        val task = GroupCreateTask( req, object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                groupCreateResult.postValue(NetResult.error(-1,Init.application.getString( R.string.net_error_toast)))
            }

            override fun onConnectionRecieveData(task: ReaderProtocolTask?, responseStr: String?, byteSize: Long) {
                val responseType = object : TypeToken<NetResult<GroupCreateResponse>>(){}.type
                val data = try {
                    Gson().fromJson<NetResult<GroupCreateResponse>>(responseStr, responseType)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                // Null from a failed parse and any nonzero code are both reported as code -1. The
                // server msg is preferred over the generic toast string.
                if (data == null || data.code != 0) {
                    groupCreateResult.postValue(NetResult.error(-1, data?.msg ?: Init.application.getString( R.string.net_error_toast)))
                } else {
                    groupCreateResult.postValue(data)
                }
            }
        })

        ReaderTaskHandler.getInstance().addTask(task)
    }

    /**
     * This field is declared below createGroup, but it is initialised when the ViewModel is
     * constructed, so it exists before any callback posts to it.
     */
    val groupCreateResult = MutableLiveData<NetResult<GroupCreateResponse>>()

    fun recentChat() {
        val task = ReaderProtocolJSONTask(object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                recentChatResult.postValue(NetResult.error(-1,Init.application.getString( R.string.net_error_toast)))
            }

            override fun onConnectionRecieveData(task: ReaderProtocolTask?, responseStr: String?, byteSize: Long) {
                val responseType = object : TypeToken<NetResult<RecentChat>>(){}.type
                val data = try {
                    Gson().fromJson<NetResult<RecentChat>>(responseStr, responseType)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                if (data == null || data.code != 0) {
                    // A success with code 0 is posted unchanged, even when its data is null. Only
                    // a parse failure or a nonzero code is turned into an error.
                    recentChatResult.postValue(NetResult.error(-1, data?.msg ?: Init.application.getString( R.string.net_error_toast)))
                } else {
                    recentChatResult.postValue(data)
                }
            }
        })

        // The query parameter onlySingle=1 is appended to the chat list endpoint. The URL is set
        // before addTask queues the task.
        task.setUrl(VCServerUrl.Discovery.chatListUrl + "?onlySingle=1")

        ReaderTaskHandler.getInstance().addTask(task)
    }

}
