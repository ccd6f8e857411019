/*
 * Writes pdid and x2 "1" into a DataSet, plus x5 and x6 when they are not null. Unlike the page
 * stat it sets no dt field, and a null set writes nothing.
 */
package com.qq.reader.common.stat.spider

import com.qq.reader.statistics.data.DataSet
import com.qq.reader.statistics.data.IStatistical

/**

x2：1
 *
 */
open class AppStaticDialogStat  @JvmOverloads constructor(private val pdid: String, private val x5: String? = null, private val x6: String? = null) : IStatistical {
    override fun collect(set: DataSet?) {
        set?.put2("pdid", pdid)
        set?.put2("x2", "1")
        x5?.let { set?.put2("x5", it) }
        x6?.let { set?.put2("x6", it) }
    }
}
