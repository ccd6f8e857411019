/*
 * Reads stored configuration entries back from disk. The storage is opened once at construction,
 * under an id taken from the setting. Each key holds a JSON string that is decoded into an
 * RDeliveryData on every read.
 */
package com.tencent.rdelivery

import android.text.TextUtils
import com.tencent.raft.standard.storage.IRStorage
import com.tencent.rdelivery.data.RDeliveryData
import com.tencent.rdelivery.net.RequestManager
import com.tencent.rdelivery.util.Logger
import com.tencent.rdelivery.util.getFinalTag
import org.json.JSONObject

/**
 * 用于从磁盘中读取RDeliveryData
 *
 */
class RDStorageDataReader(
        val setting: RDeliverySetting,
        storageFactory: IRStorage.IRStorageFactory
) {

    companion object {
        const val TAG = "RDelivery_RDStorageDataReader"
    }

    private val dataStorage: IRStorage

    init {
        val storageId = setting.generateDataStorageId()
        dataStorage = storageFactory.createIRStorage(storageId)
        Logger.d(TAG, "init storageId = $storageId", setting.enableDetailLog)
    }

    /**
     * A key counts as present only if its stored string is non-null and non-empty.
     */
    fun containsKey(key: String): Boolean {
        return !TextUtils.isEmpty(dataStorage.getString(key, null))
    }

    /**
     * JvmOverloads gives Java callers a one-argument overload with defValue null.
     */
    @JvmOverloads
    fun getRDeliveryDataByKey(
            key: String,
            defValue: RDeliveryData? = null
    ): RDeliveryData? {
        val jsonStr = dataStorage.getString(key, null)
        if (jsonStr != null) {
            // Bad JSON or a decode error is logged and swallowed, so the caller gets defValue
            // rather than an exception.
            try {
                val json = JSONObject(jsonStr)
                return RequestManager.decodeRDDataFromJson(json, setting.extraTagStr, setting.enableDetailLog)
            } catch (e: Exception) {
                Logger.e(getFinalTag(TAG, setting.extraTagStr), "getRDeliveryDataByKey Exception", e)
            }
        }
        return defValue
    }
}
