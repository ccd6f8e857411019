/*
 * Fills a DataSet through IStatistical.collect for a "button" record with the page id under
 * "pdid", the device id under "did" and "3" under "x2". extraFirst and extraSecond go under "x5"
 * and "x6" only when non-null, and a null DataSet gets nothing.
 */
package com.qq.reader.common.stat.spider;

import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppStaticButtonWithPdidStat implements IStatistical {

    @NotNull
    private String pageDid;

    @NotNull
    private String deviceId;

    @Nullable
    private String extraFirst;

    @Nullable
    private String extraSecond;

    @Override
    public void collect(@Nullable DataSet dataSet) {
        if (dataSet != null) {
            dataSet.put2("pdid", pageDid);
        }
        if (dataSet != null) {
            dataSet.put2("dt", "button");
        }
        if (dataSet != null) {
            dataSet.put2("did", deviceId);
        }
        if (dataSet != null) {
            dataSet.put2("x2", "3");
        }
        if (extraFirst != null && dataSet != null) {
            dataSet.put2("x5", extraFirst);
        }
        if (extraSecond != null && dataSet != null) {
            dataSet.put2("x6", extraSecond);
        }
    }
}
