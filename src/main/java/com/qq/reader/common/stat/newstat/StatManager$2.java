package com.qq.reader.common.stat.newstat;

import com.ixlefen.component.task.ordinal.ReaderStatTask;

import java.util.Map;

class StatManager$2 extends ReaderStatTask {

    final /* synthetic */ Map val$map;

    /**
     * Keeps the caller's map itself, so any change made to it before run() shows up in the report.
     */
    StatManager$2(Map map) {
        super();
        this.val$map = map;
    }

    @Override
    public void run() {
        // Runs the base task first, then reports the "clicked" event.
        super.run();
        StatManager.reportClicked(this.val$map);
    }
}
