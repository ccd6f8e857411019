package com.qq.reader.statistics.data;

/**
 * Implementations write into the set; the first value stored for a key wins.
 */
public interface IStatistical {
    /**
     * 收集各种类型的曝光数据。
     * @param set 要上报的事件参数
     */
    void collect(DataSet set);
}
