package com.qq.reader.statistics.data.model;

import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;

public class DefaultPageStat implements IStatistical {

    private String pageDataId;

    /**
     * A null or empty pageDataId leaves pdid unset, since put2 drops it.
     */
    public DefaultPageStat(String pageDataId) {
        this.pageDataId = pageDataId;
    }

    @Override
    public void collect(DataSet set) {
        /** 页面唯一标识 */
        set.put2("pdid", pageDataId);
    }
}
