/*
 * Builds the update-check request: the constructor points the inherited protocol task at the
 * check-update server URL, and every header request puts the checkupdate action into the shared
 * header map, overwriting the same key on repeat calls.
 */
package com.ixlefen.dreamer.common.ui.update;

import com.xx.reader.appconfig.ServerUrl;
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask;

import java.util.HashMap;

public class AppUpdateTask extends ReaderProtocolJSONTask {
    public AppUpdateTask(ReaderJSONNetTaskListener listener) {
        super(listener);
        this.mUrl = ServerUrl.checkUpdateUrl;
    }

    @Override
    public HashMap<String, String> getBasicHeader() {
        this.mHeaders.put("action", "checkupdate");
        return this.mHeaders;
    }
}
