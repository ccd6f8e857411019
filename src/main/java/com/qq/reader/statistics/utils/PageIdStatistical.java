/*
 * Writes the owner's page id and then lets the owner's extra collector add fields. owner must be
 * assigned before collect runs, because it is dereferenced unconditionally; a null extra collector
 * is skipped.
 */
package com.qq.reader.statistics.utils;

import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;

/**
 * 收集弹窗的pdid，再交给附加的统计信息
 */
class PageIdStatistical implements IStatistical {

    CustommAlertDialogBindUtil owner;

    @Override
    public void collect(DataSet data) {
        data.put2("pdid", owner.pageId);
        if (owner.statistical != null) {
            owner.statistical.collect(data);
        }
    }
}
