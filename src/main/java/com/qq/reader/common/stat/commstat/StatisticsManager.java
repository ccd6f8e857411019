package com.qq.reader.common.stat.commstat;

import com.ixlefen.component.rdm.RDM;
import com.ixlefen.dreamer.common.runtime.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds one statistics report: its params and stat type. commit sends it through RDM, under the
 * stat type as the event name.
 */
public class StatisticsManager {
    private final Map<String, String> params = new HashMap<>();
    private int statType;

    /** A new report each call, so reports from several threads never mix their params. */
    public static StatisticsManager getInstance() {
        return new StatisticsManager();
    }

    public StatisticsManager addParam(String key, long value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public StatisticsManager setStatType(int statType) {
        this.statType = statType;
        return this;
    }

    public void commit() {
        RDM.stat(String.valueOf(statType), params, AppContext.applicationContext);
    }
}
