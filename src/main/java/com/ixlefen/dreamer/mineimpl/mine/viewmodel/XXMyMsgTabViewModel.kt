/*
 * Requests the new-message status from the message-center URL and republishes it through
 * hasNewMsgLiveData. A response with code 0 posts its data. Any other code, or a null response,
 * posts null, so observers see the same null for a failure and for a non-zero code.
 */
package com.ixlefen.dreamer.mineimpl.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.xx.reader.appconfig.ServerUrl
import com.ixlefen.dreamer.mineimpl.mine.XXNetworkTask
import com.ixlefen.dreamer.mineimpl.mine.model.HasNewMsgResponse
import kotlinx.coroutines.launch

class XXMyMsgTabViewModel : ViewModel() {

    val hasNewMsgLiveData = MutableLiveData<HasNewMsgResponse?>()

    /**
     * 是否含有新消息
     */
    fun hasNewMsg() {
        viewModelScope.launch {
            XXNetworkTask(ServerUrl.MsgCenter.hasNewUrl, HasNewMsgResponse::class.java)
                .execute().observeForever {
                    if (it?.code == 0) {
                        hasNewMsgLiveData.postValue(it.data)
                    } else {
                        hasNewMsgLiveData.postValue(null)
                    }
                }
        }
    }
}
