/*
 * Network task for the younger-mode check; it only sets the target URL and overrides nothing from
 * ReaderProtocolJSONTask.
 */
package com.xx.pay.task;

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask;

public class YoungerModeCheckTask extends ReaderProtocolJSONTask {
    public YoungerModeCheckTask(ReaderJSONNetTaskListener listener, String url) {
        super(listener);
        this.mUrl = url;
    }
}
