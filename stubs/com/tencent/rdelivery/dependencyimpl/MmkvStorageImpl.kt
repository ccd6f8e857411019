// Stand-in for the remote-config SDK (RDelivery), which can't be had here: config storage kept in MMKV.
package com.tencent.rdelivery.dependencyimpl

import com.tencent.mmkv.MMKV
import com.tencent.raft.standard.storage.IRStorage

class MmkvStorage(private val kv: MMKV) : IRStorage {
    override fun getString(key: String, defValue: String?): String? = kv.decodeString(key, defValue)

    override fun putString(key: String, value: String?) {
        kv.encode(key, value)
    }

    class MmkvStorageFactory : IRStorage.IRStorageFactory {
        override fun createIRStorage(storageId: String): IRStorage = MmkvStorage(MMKV.mmkvWithID(storageId))
    }
}
