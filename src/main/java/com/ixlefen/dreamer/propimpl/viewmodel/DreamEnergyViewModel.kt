/*
 * Fetches goods lists, goods details and prop purchase results from the server, each wrapped in
 * NetResult. Every request method creates a fresh MutableLiveData, queues a task on
 * ReaderTaskHandler and returns that LiveData at once. The task's listener later posts either the
 * parsed NetResult or NetResult.networkError() onto it. The shared redDot field changes only as a
 * side effect of successful loadDreamEnergies responses.
 */
package com.ixlefen.dreamer.propimpl.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qq.reader.component.logger.Logger
import com.xx.reader.api.bean.DreamEnergy
import com.xx.reader.api.bean.PurchaseGoodResult
import com.xx.reader.appconfig.ServerUrl
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.propimpl.model.GoodDetailModel
import com.ixlefen.dreamer.propimpl.task.PropPurchaseTask

/**
 * 梦想币viewModel
 */
class DreamEnergyViewModel(application: Application) : AndroidViewModel(application) {

    val energyFlag = MutableLiveData<Boolean>()

    companion object {
        private const val TAG = "DreamEnergyViewModel"
        private const val PAGE_SIZE = 200 //一次请求200个
    }

    /**
     * Holds the redDot value from the latest successful list response. It is posted before the
     * list result itself, and failed responses leave its previous value in place.
     */
    val redDot = MutableLiveData<Boolean>()

    /**
     * Returns a new LiveData on every call, so callers must observe the returned object rather
     * than a field. The value arrives later, through postValue, after the queued task runs.
     */
    fun loadDreamEnergies(queryType: Int, pageNum: Int, isProps:Boolean=false): LiveData<NetResult<DreamEnergy>> {
        val dreamEnergies = MutableLiveData<NetResult<DreamEnergy>>()
        val task = ReaderProtocolJSONTask(object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                Logger.e(TAG, "initData onConnectionError. ${e?.message}", true)
                dreamEnergies.postValue(NetResult.networkError())
            }

            override fun onConnectionRecieveData(task: ReaderProtocolTask?, response: String?, length: Long) {
                try {
                    // The anonymous TypeToken subclass keeps the generic argument at runtime, so
                    // Gson can build a NetResult<DreamEnergy> instead of an untyped structure.
                    val type = object : TypeToken<NetResult<DreamEnergy>>() {}.type
                    val netResult: NetResult<DreamEnergy> = Gson().fromJson(response, type)
                    if (netResult.isSuccess()) {
                        redDot.postValue(netResult.data?.redDot)
                    }
                    dreamEnergies.postValue(netResult)
                } catch (e: Exception) {
                    e.printStackTrace()
                    dreamEnergies.postValue(NetResult.networkError())
                }
            }

        })
        // isProps only swaps the endpoint path, and both paths use PAGE_SIZE 200. For example,
        // queryType=1, pageNum=2 and isProps=true give serverUrl +
        // im/business/goods/props?queryType=1&pageSize=200&pageNum=2.
        if(isProps){
            task.url = ServerUrl.serverUrl + "im/business/goods/props?queryType=${queryType}&pageSize=$PAGE_SIZE&pageNum=$pageNum"
        }else{
            task.url = ServerUrl.serverUrl + "im/business/goods/dreamEnergies?queryType=${queryType}&pageSize=$PAGE_SIZE&pageNum=$pageNum"
        }

        Logger.i(TAG, "[dreamEnergy] url = ${task.url}", true)

        // The task is queued only after url is assigned, so it carries the endpoint chosen above.
        ReaderTaskHandler.getInstance().addTask(task)
        return dreamEnergies
    }

    /**
     * Follows the same request pattern as loadDreamEnergies but leaves redDot untouched. spuId is
     * inserted into the query string verbatim.
     */
    fun loadGoodsDetail(spuId: String) :LiveData<NetResult<GoodDetailModel>> {
        val detail = MutableLiveData<NetResult<GoodDetailModel>>()
        val task = ReaderProtocolJSONTask(object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                Logger.e(TAG, "initData onConnectionError. ${e?.message}", true)
                detail.postValue(NetResult.networkError())
            }

            override fun onConnectionRecieveData(task: ReaderProtocolTask?, response: String?, length: Long) {
                try {
                    val type = object : TypeToken<NetResult<GoodDetailModel>>() {}.type
                    val netResult: NetResult<GoodDetailModel> = Gson().fromJson(response, type)
                    detail.postValue(netResult)
                } catch (e: Exception) {
                    e.printStackTrace()
                    detail.postValue(NetResult.networkError())
                }
            }

        })
        task.url = ServerUrl.serverUrl + "im/business/goods/goodsDetail?spuId=${spuId}"

        Logger.i(TAG, "[getGoodsDetail] url = ${task.url}", true)

        ReaderTaskHandler.getInstance().addTask(task)
        return detail
    }





    /**
     * Unlike the other loaders, this one sets no URL here: goodId, count and queryType are handed
     * to PropPurchaseTask, and only the response handling is defined in this method.
     */
    fun purchaseProp(goodId:Long,count:Int,queryType:Int): LiveData<NetResult<PurchaseGoodResult>> {
        val result = MutableLiveData<NetResult<PurchaseGoodResult>>()
        val task = PropPurchaseTask(goodId,count,queryType,object: ReaderJSONNetTaskListener {
            override fun onConnectionError(p0: ReaderProtocolTask?, p1: Exception?) {
                result.postValue(NetResult.networkError())
            }

            override fun onConnectionRecieveData(p0: ReaderProtocolTask?, str: String, p2: Long) {
                // An empty body is treated as a network failure before Gson is called. Gson can
                // still return null for other input, which the check below turns into networkError
                // as well.
                if (TextUtils.isEmpty(str)) {
                    result.postValue(NetResult.networkError())
                    return
                }
                val type = object : TypeToken<NetResult<PurchaseGoodResult>>() {}.type
                val purchaseRet: NetResult<PurchaseGoodResult>? = Gson().fromJson(str, type)
                if (purchaseRet != null) {
                    result.postValue(purchaseRet)
                } else {
                    result.postValue(NetResult.networkError())
                }
            }
        })

        ReaderTaskHandler.getInstance().addTask(task)


        return result
    }


}
