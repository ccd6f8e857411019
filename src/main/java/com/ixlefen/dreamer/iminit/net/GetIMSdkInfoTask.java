/*
 * JSON protocol task that differs from its superclass only in its target, the IM SDK info URL,
 * stored in mUrl after the superclass constructor runs.
 */
package com.ixlefen.dreamer.iminit.net;

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask;

import org.jetbrains.annotations.Nullable;

public final class GetIMSdkInfoTask extends ReaderProtocolJSONTask {
    public GetIMSdkInfoTask(@Nullable ReaderJSONNetTaskListener readerJSONNetTaskListener) {
        super(readerJSONNetTaskListener);
        this.mUrl = ConversationServerUrl.instance.getImSdkInfoUrl();
    }
}
