/*
 * Fills a DataSet through IStatistical.collect with four entries: the channel under "cl", the
 * fixed type "aid" under "dt", the device id under "did" and "3" under "x2". Each put is guarded,
 * so a null DataSet makes collect write nothing.
 */
package com.qq.reader.common.stat.spider;

import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppStaticAdvStat implements IStatistical {

    @NotNull
    private String deviceId;

    @NotNull
    private String channel;

    @Override
    public void collect(@Nullable DataSet dataSet) {
        if (dataSet != null) {
            dataSet.put2("cl", channel);
        }
        if (dataSet != null) {
            dataSet.put2("dt", "aid");
        }
        if (dataSet != null) {
            dataSet.put2("did", deviceId);
        }
        if (dataSet != null) {
            dataSet.put2("x2", "3");
        }
    }
}
