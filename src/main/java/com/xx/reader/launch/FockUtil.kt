/*
 * Parses the server reply that carries a versioned fock key and passes the key to Fock.addKeypool.
 * The key is also recorded in a shared map keyed by version. The listener does all this while
 * holding a caller-supplied lock and ends every callback with notifyAll on it. A thread waiting on
 * the same lock therefore wakes on success, bad reply or connection error alike, and can then
 * check the map.
 */
package com.xx.reader.launch

import com.google.gson.Gson
import com.qq.reader.component.logger.Logger
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.fock.Fock
import java.io.Serializable

object FockUtil {

    private val TAG = "FockUtil"


    /**
     * Gson target; only a reply with code 0 and non-null data is treated as a key.
     */
    class FockResponse : Serializable {
        var code: Int = 0
        var data: FockKey? = null
        var msg: String? = null

        data class FockKey(
            var version: String? = null,
            var fkp: String? = null
        ) : Serializable
    }

    /**
     * 拉取 fock 密钥的回调：结果写入 pendingResults，并唤醒在 lock 上等待的线程
     */
    class FockKeyRequestListener(
        private val lock: Any,
        private val pendingResults: MutableMap<String, String>
    ) : ReaderJSONNetTaskListener {

        override fun onConnectionRecieveData(task: ReaderProtocolTask?, result: String?, code: Long) {
            // Parsing and the map write happen under the lock, so a notified waiter sees the
            // update; the cast to Object is needed because Kotlin's Any exposes no notifyAll.
            synchronized(lock) {
                if (result != null) {
                    try {
                        // A malformed reply throws inside the try and is only printed; the notify
                        // after it still runs.
                        val fockResponse = Gson().fromJson(result, FockUtil.FockResponse::class.java)
                        if (fockResponse != null && fockResponse.code == 0 && fockResponse.data != null) {
                            Logger.i(
                                TAG,
                                "requestFockKey onConnectionRecieveData version = " + fockResponse.data?.version + ".",
                                true
                            )
                            // A null fkp or version makes the non-null assertion throw here; the
                            // catch absorbs it, so nothing is added to the pool or the map.
                            Fock.addKeypool(
                                fockResponse.data?.fkp!!,
                                fockResponse.data?.version!!
                            )
                            pendingResults.put(
                                fockResponse.data?.version ?: "",
                                fockResponse.data?.fkp ?: ""
                            )
                        } else {
                            Logger.e(
                                TAG,
                                "requestFockKey onConnectionRecieveData failed 2.",
                                true
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Logger.e(
                        TAG,
                        "requestFockKey onConnectionRecieveData failed 1.",
                        true
                    )
                }
                (lock as Object).notifyAll()
            }
        }

        override fun onConnectionError(task: ReaderProtocolTask?, exception: Exception?) {
            Logger.e(
                TAG,
                "requestFockKey onConnectionError failed " + exception?.message,
                true
            )
            // Errors add nothing to the map; waking the waiter lets it find the entry still
            // missing.
            synchronized(lock) { (lock as Object).notifyAll() }
        }
    }
}
