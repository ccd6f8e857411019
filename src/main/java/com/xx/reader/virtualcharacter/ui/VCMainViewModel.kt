/*
 * Sends one network request that checks the limits on creating a character and delivers the
 * outcome as LiveData of NetResult. Connection errors and empty responses become code -1 with the
 * generic network-error text. Server responses with a non-zero code are also turned into -1.
 */
package com.xx.reader.virtualcharacter.ui

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qq.reader.common.Init
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.net.VCServerUrl
import com.xx.reader.virtualcharacter.ui.data.CreateCharacterLimitBean
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.dreamer.common.net.NetResult

class VCMainViewModel  : ViewModel() {

    /**
     * 检查创建角色的限制
     */
    fun checkCharacterLimit() : LiveData<NetResult<CreateCharacterLimitBean>> {
        // A new LiveData is made on each call, so every caller observes only its own request.
        // postValue is used because the task callbacks may arrive off the main thread.
        val resultData = MutableLiveData<NetResult<CreateCharacterLimitBean>>()
        val task = ReaderProtocolJSONTask(object : ReaderJSONNetTaskListener{
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                resultData.postValue(NetResult.error(-1, Init.application.getString(R.string.net_error_toast)))
            }

            override fun onConnectionRecieveData(task: ReaderProtocolTask?, json: String?, recvTime: Long) {
                if (TextUtils.isEmpty(json)) {
                    resultData.postValue(NetResult.error(-1,
                        Init.application.getString(R.string.net_error_toast)))
                    return
                }
                val type = object : TypeToken<NetResult<CreateCharacterLimitBean>>() {}.type
                val result: NetResult<CreateCharacterLimitBean> = Gson().fromJson(json, type)

                // After this mapping, callers see either the parsed result with code 0 or an error
                // with code -1, carrying the server message or, when that is null, the generic
                // text.
                if (result.code != 0) {
                    resultData.postValue(NetResult.error(-1, result.msg ?: Init.application.getString(R.string.net_error_toast)))
                } else {
                    resultData.postValue(result)
                }
            }
        })
        // The URL must be set before the task is queued on the shared handler.
        task.url = VCServerUrl.CharacterHome.createCharacterLimitUrl
        ReaderTaskHandler.getInstance().addTask(task)
        return resultData
    }


}
