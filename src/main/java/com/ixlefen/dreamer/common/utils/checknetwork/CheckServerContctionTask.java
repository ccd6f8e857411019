/*
 * Wraps one check URL as a JSON protocol task reporting to the given listener.
 */
package com.ixlefen.dreamer.common.utils.checknetwork;

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask;

public class CheckServerContctionTask extends ReaderProtocolJSONTask {


    public CheckServerContctionTask(String url,
                                    ReaderJSONNetTaskListener listener) {
        super(listener);
        // mUrl is inherited from the parent task.
        mUrl = url;
    }
}
