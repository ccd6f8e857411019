/*
 * Asks the feedback server for upload URLs for one file name. FeedbackManager reads the reply's
 * data array and uses its first entry as the PUT target.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.feedback;

import com.xx.reader.appconfig.ServerUrl;
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask;

public class FeedbackRequestCosFileUrlTask extends ReaderProtocolJSONTask {
    public FeedbackRequestCosFileUrlTask(String fileName, ReaderJSONNetTaskListener listener) {
        super(listener);
        mUrl = ServerUrl.Feedback.uploadUrlListUrl + "?fileName=" + fileName;
    }
}
