/*
 * Adds the item's data type under "dt" and its unique id under "did", skipping each one when it is
 * empty; DynamicItemStat builds on this.
 */
package com.qq.reader.statistics.data.model;

import android.text.TextUtils;

import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;

public class DefaultItemStat implements IStatistical {

    private String dataId;
    private String dataType;

    @Override
    public void collect(DataSet set) {
        // 本地数据类型, 曝光项唯一标识
        if (!TextUtils.isEmpty(dataType)) {
            set.put2("dt", dataType);
        }
        if (!TextUtils.isEmpty(dataId)) {
            set.put2("did", dataId);
        }
    }
}
