/*
 * Persists image-load counters and cumulative costs, keyed per format, as longs in the
 * "imgloader_image" preferences, along with a random id stored there. The add and increment
 * methods read the current value and write back the sum. The get methods return a value and, when
 * asked, reset it to 0, so a reporter can drain it. The read-modify-write methods are synchronized
 * on the object so concurrent updates are not lost; readLong, putLong and getUserUid are not
 * synchronized.
 */
package com.ixlefen.component.imageloader.monitor

import android.content.SharedPreferences
import com.ixlefen.component.kvstorage.KVStorage
import java.util.UUID

object ReportCache : KVStorage() {
    private val preferences: SharedPreferences
        get() = KVStorage.getPreferences("imgloader_image")

    /**
     * Each access builds a new editor, so every write is committed on its own.
     */
    private val editor: SharedPreferences.Editor
        get() = KVStorage.getPreferences("imgloader_image").edit()

    @Synchronized
    fun incrementLocalSuccessCount(type: String) {
        val count = getLocalSuccessCount(false, type)
        // The read and the write both run under the object lock, so two concurrent increments
        // cannot both read the same old count.
        editor.putLong("pic_load_local_suc_count_$type", count + 1).commit()
    }

    @Synchronized
    fun addLocalSuccessCost(addCost: Long, type: String) {
        val totalCost = getLocalSuccessCost(false, type)
        putLong("pic_load_local_suc_total_cost_$type", totalCost + addCost)
    }

    @Synchronized
    fun addNetSuccessCost(addCost: Long, type: String) {
        val totalCost = getNetSuccessCost(false, type)
        putLong("pic_load_net_suc_total_cost_$type", totalCost + addCost)
    }

    @Synchronized
    fun incrementNetSuccessCount(type: String) {
        val count = getNetSuccessCount(false, type)
        editor.putLong("pic_load_net_suc_count_$type", count + 1).commit()
    }

    @Synchronized
    fun getLocalSuccessCount(clear: Boolean, type: String): Long {
        // An absent key reads as 0. With clear set, the value is returned and the stored value is
        // reset to 0, so the next read counts only new loads.
        val v = readLong("pic_load_local_suc_count_$type")
        if (clear) {
            putLong("pic_load_local_suc_count_$type", 0)
        }
        return v
    }

    @Synchronized
    fun getLocalSuccessCost(clear: Boolean, type: String): Long {
        val v = readLong("pic_load_local_suc_total_cost_$type")
        if (clear) {
            putLong("pic_load_local_suc_total_cost_$type", 0)
        }
        return v
    }

    fun readLong(key: String): Long {
        return preferences.getLong(key, 0)
    }

    fun putLong(key: String, value: Long) {
        editor.putLong(key, value).commit()
    }

    @Synchronized
    fun getNetCost(clear: Boolean): Long {
        val v = readLong("pic_net_cost")
        if (clear) {
            putLong("pic_net_cost", 0)
        }
        return v
    }

    @Synchronized
    fun getNetSuccessCount(clear: Boolean, type: String): Long {
        val v = readLong("pic_load_net_suc_count_$type")
        if (clear) {
            putLong("pic_load_net_suc_count_$type", 0)
        }
        return v
    }

    @Synchronized
    fun getNetSuccessCost(clear: Boolean, type: String): Long {
        val v = readLong("pic_load_net_suc_total_cost_$type")
        if (clear) {
            putLong("pic_load_net_suc_total_cost_$type", 0)
        }
        return v
    }


    fun getUserUid(): String {
        // An absent or empty id is replaced by a random UUID saved with apply, so later calls
        // return that same id.
        var uid = preferences.getString("USER_RANDOM_UID", "")
        if (uid == null || uid.isEmpty()) {
            uid = UUID.randomUUID().toString()
            preferences.edit().putString("USER_RANDOM_UID", uid).apply()
        }
        return uid
    }
}
