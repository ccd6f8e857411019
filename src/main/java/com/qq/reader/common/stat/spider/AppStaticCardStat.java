/*
 * Fills a DataSet through IStatistical.collect for a "card" record: the device id under "did", "4"
 * under "x2", and the two card extras under "x5" and "x6" when they are non-null. A null DataSet
 * gets nothing.
 */
package com.qq.reader.common.stat.spider;

import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppStaticCardStat implements IStatistical {

    @NotNull
    private String deviceId;

    @Nullable
    private String cardExtraFirst;

    @Nullable
    private String cardExtraSecond;

    @Override
    public void collect(@Nullable DataSet dataSet) {
        if (dataSet != null) {
            dataSet.put2("dt", "card");
        }
        if (dataSet != null) {
            dataSet.put2("did", deviceId);
        }
        if (dataSet != null) {
            dataSet.put2("x2", "4");
        }
        if (cardExtraFirst != null && dataSet != null) {
            dataSet.put2("x5", cardExtraFirst);
        }
        if (cardExtraSecond != null && dataSet != null) {
            dataSet.put2("x6", cardExtraSecond);
        }
    }
}
