/*
 * Runs the request synchronously inside the task, then postValue hands the response to LiveData
 * observers on the main thread.
 */
package com.ixlefen.dreamer.common.net

import androidx.lifecycle.MutableLiveData
import com.ixlefen.component.task.ordinal.ReaderNetTask

class NetReqLiveDataTask(
    private val event: MutableLiveData<NetResponse<Any>>,
    private val req: NetReq<Any>
) : ReaderNetTask() {

    override fun run() {
        super.run()
        val result = req.executeRequest()
        event.postValue(result)
    }
}
