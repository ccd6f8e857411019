/*
 * Fills a DataSet through IStatistical.collect for a "bid" record: "dt", the device id under "did"
 * and "2" under "x2" are always written. Book id, extraSecond, stat params and channel go under
 * "x5", "x6", "param" and "cl" only when non-null, so a null field leaves its key out.
 */
package com.qq.reader.common.stat.spider;

import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppStaticBookStat implements IStatistical {

    @NotNull
    private String deviceId;

    @Nullable
    private String bookId;

    @Nullable
    private String statParams;

    @Nullable
    private String extraSecond;

    @Nullable
    private String channel;

    @Override
    public void collect(@Nullable DataSet dataSet) {
        if (dataSet != null) {
            dataSet.put2("dt", "bid");
        }

        if (dataSet != null) {
            dataSet.put2("did", deviceId);
        }

        if (dataSet != null) {
            dataSet.put2("x2", "2");
        }

        if (bookId != null && dataSet != null) {
            dataSet.put2("x5", bookId);
        }

        if (extraSecond != null && dataSet != null) {
            dataSet.put2("x6", extraSecond);
        }

        // The value gets a prefix, so a statParams of "a=1" is sent as "stat_params=a=1".
        if (statParams != null && dataSet != null) {
            dataSet.put2("param", "stat_params=" + statParams);
        }

        if (channel != null && dataSet != null) {
            dataSet.put2("cl", channel);
        }
    }
}
