/*
 * Sends an UploadMemoryBean to the server through SaveMemoryTask and exposes the outcome as
 * LiveData. saveMemory creates a new MutableLiveData, queues the task on the shared
 * ReaderTaskHandler and returns at once. The listener later posts a NetResult into that LiveData:
 * the parsed response when its code is 0, otherwise an error with code -1.
 */
package com.xx.reader.virtualcharacter.net

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xx.reader.virtualcharacter.bean.UploadMemoryBean
import com.xx.reader.virtualcharacter.ui.data.SaveMemoryReps
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.dreamer.common.net.NetResult

class SaveMemoryViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each call returns its own LiveData, so observers see only this request's result and nothing
     * is cached across calls.
     */
    fun saveMemory(uploadMemoryBean: UploadMemoryBean): LiveData<NetResult<SaveMemoryReps>> {
        val data = MutableLiveData<NetResult<SaveMemoryReps>>()
        val task = SaveMemoryTask(uploadMemoryBean, object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, exception: Exception?) {
                // A connection failure and an empty body (below) both give the same -1 error with
                // the fixed network message, so callers cannot tell them apart.
                data.postValue(NetResult.error(-1, "网络异常，请稍后再试"))
            }

            override fun onConnectionRecieveData(
                task: ReaderProtocolTask?,
                responseStr: String,
                fileSize: Long
            ) {
                if (TextUtils.isEmpty(responseStr)) {
                    data.postValue(NetResult.error(-1, "网络异常，请稍后再试"))
                } else {
                    // Gson may yield null (e.g. for a "null" body), so the result stays nullable
                    val result: NetResult<SaveMemoryReps>? = Gson().fromJson(
                        responseStr,
                        object : TypeToken<NetResult<SaveMemoryReps>>() {}.type
                    )
                    // Only code 0 counts as success. For example, a body that parses to code 1001
                    // with msg "x" is reported as error(-1, "x").
                    if (null != result && result.code == 0) {
                        data.postValue(result)
                    } else {
                        // A non-zero code keeps the server's msg when there is one. A null parse
                        // result or a missing msg falls back to the fixed network message.
                        data.postValue(NetResult.error(-1, result?.msg ?: "网络异常，请稍后再试"))
                    }
                }

            }
        })
        // Results arrive through postValue, which hands the value to the main thread, so the
        // listener may be invoked from a worker thread.
        ReaderTaskHandler.getInstance().addTask(task)
        return data
    }
}
