/*
 * Adds the public column field to an event under key "cl"; a null or empty column adds nothing.
 */
package com.qq.reader.statistics.data.model;

import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;

public class DefaultColumnStat implements IStatistical {

    public String column;

    @Override
    public void collect(DataSet set) {
        set.put2("cl", column);
    }
}
