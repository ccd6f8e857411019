/*
 * Writes a button event into a DataSet: dt "button", the given did, x2 "3", and x5 and x6 only
 * when they are not null. A null set is ignored.
 */
package com.qq.reader.common.stat.spider

import com.qq.reader.statistics.data.DataSet
import com.qq.reader.statistics.data.IStatistical

/**
 *  "dt": "button"
 *  "x2"：3
 *
 */
open class AppStaticButtonStat @JvmOverloads constructor(private val did: String, private val x5: String? = null, private val x6: String? = null) : IStatistical {
    override fun collect(set: DataSet?) {
        set?.put2("dt", "button")
        set?.put2("did", did)
        set?.put2("x2", "3")
        x5?.let { set?.put2("x5", it) }
        x6?.let { set?.put2("x6", it) }
    }
}
