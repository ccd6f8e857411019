/*
 * Item stat whose id is computed at collect time by getDataId, after any extra fields added by
 * addExtraData.
 */
package com.qq.reader.statistics.data.model;

import com.qq.reader.statistics.data.DataSet;

public abstract class DynamicItemStat extends DefaultItemStat {
    @Override
    public void collect(DataSet set) {
        super.collect(set);
        try {
            addExtraData(set);
            // DataSet keeps the first value per key, so a "did" already put by super.collect wins
            // over getDataId; an exception in addExtraData skips this put and is swallowed.
            set.put2("did", getDataId());
        } catch (Exception ignore) {

        }
    }

    public void addExtraData(DataSet set) {

    }

    public abstract String getDataId();
}
