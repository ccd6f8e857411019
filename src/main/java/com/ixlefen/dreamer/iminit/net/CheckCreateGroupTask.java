/*
 * JSON protocol task whose only addition to its superclass is the request address, set from
 * ConversationServerUrl's group-limit URL right after the superclass constructor runs.
 */
package com.ixlefen.dreamer.iminit.net;

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask;

import org.jetbrains.annotations.Nullable;

public final class CheckCreateGroupTask extends ReaderProtocolJSONTask {
    public CheckCreateGroupTask(@Nullable ReaderJSONNetTaskListener readerJSONNetTaskListener) {
        super(readerJSONNetTaskListener);
        this.mUrl = ConversationServerUrl.instance.getCreateGroupLimitUrl();
    }
}
