/*
 * Samples an id on days whose day number matches the id's hash bucket.
 */
package com.ixlefen.component.imageloader.monitor

import android.text.TextUtils

class SimpleRate {
    fun isSampled(rate: Int, qimei: String): Boolean {
        if (TextUtils.isEmpty(qimei) || rate <= 0 || rate > 100) {
            return false
        } else {
            // At rate 10 there are 10 buckets; an id in bucket 3 is sampled when the epoch day mod
            // 10 is 3.
            val hit = Math.abs(qimei.hashCode()) % (100 / rate)
            val realHit =
                ((System.currentTimeMillis() / 1000) / (60 * 60 * 24)) % (100 / rate).toInt()
            return hit == realHit.toInt()
        }
    }

    companion object {
        /**
         * 每日采样用户的百分比
         */
        val defaultRate = 10
    }
}
