/*
 * Loads one page of dream-energy goods for the shop screen. loadDreamEnergies creates a fresh
 * LiveData, queues a ReaderProtocolJSONTask on ReaderTaskHandler and returns immediately. The
 * listener later posts the parsed NetResult, or NetResult.networkError() on a connection or
 * parsing failure.
 */
package com.ixlefen.dreamer.propimpl.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xx.reader.api.bean.DreamEnergy
import com.xx.reader.appconfig.ServerUrl
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.dreamer.common.net.NetResult

/**
 * 梦想币商城viewModel
 */
class DreamShopViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each call owns its own LiveData, so separate page loads deliver their results to separate
     * observers. The ViewModel keeps no state between calls.
     */
    fun loadDreamEnergies(queryType: Int, pageNum: Int): LiveData<NetResult<DreamEnergy>> {
        val dreamEnergies = MutableLiveData<NetResult<DreamEnergy>>()
        val task = ReaderProtocolJSONTask(object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                dreamEnergies.postValue(NetResult.networkError())
            }

            override fun onConnectionRecieveData(task: ReaderProtocolTask?, response: String?, length: Long) {
                try {
                    val type = object : TypeToken<NetResult<DreamEnergy>>() {}.type
                    val netResult: NetResult<DreamEnergy> = Gson().fromJson(response, type)
                    dreamEnergies.postValue(netResult)
                } catch (e: Exception) {
                    e.printStackTrace()
                    dreamEnergies.postValue(NetResult.networkError())
                }
            }

        })
        // The page size is fixed at 200 here. For example, queryType=0 and pageNum=1 request
        // im/business/goods/dreamEnergies?queryType=0&pageSize=200&pageNum=1 under
        // ServerUrl.serverUrl.
        task.url = ServerUrl.serverUrl + "im/business/goods/dreamEnergies?queryType=${queryType}&pageSize=200&pageNum=$pageNum"
        ReaderTaskHandler.getInstance().addTask(task)
        return dreamEnergies
    }
}
