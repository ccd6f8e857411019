/*
 * Adapts INetQuestParams to a synchronous protocol task. The URL is copied once when the task is
 * built. Headers, content type, body and method are read from the params each time the base task
 * asks for them.
 */
package com.qq.reader.pageframe.task;

import android.text.TextUtils;

import com.ixlefen.component.businesstask.ordinal.ReaderSyncProtocolTask;
import com.ixlefen.reader.zebra.inter.INetQuestParams;

import java.util.HashMap;

public class ZebraSyncProtocolTask extends ReaderSyncProtocolTask {

    private final INetQuestParams questParams;

    public ZebraSyncProtocolTask(INetQuestParams questParams) {
        this.questParams = questParams;
        this.syncUrl = questParams.getUrl();
    }

    @Override
    public HashMap<String, String> getHeaders() {
        // The params' headers are merged into the inherited header map before the base result is
        // returned; null params headers add nothing.
        if (questParams.getHeaders() != null) this.headers.putAll(questParams.getHeaders());
        return super.getHeaders();
    }

    @Override
    public String getContentType() {
        return questParams.getContentType();
    }

    @Override
    public byte[] getPostBody() {
        byte[] bytes = null;
        try {
            String postBodyString = questParams.getBody();
            // A null or empty body gives a null post body; an encoding failure is printed and also
            // gives null.
            if (!TextUtils.isEmpty(postBodyString)) {
                bytes = postBodyString.getBytes("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    @Override
    public String getRequestMethod() {
        return questParams.getMethod();
    }
}
