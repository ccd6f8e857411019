/*
 * Network task that fetches the user's balance with a GET request to the URL given at
 * construction.
 */
package com.xx.pay.task;

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask;

import java.util.HashMap;

/**
 * 获取用户余额请求
 *
 */

public class GetUserBalanceTask extends ReaderProtocolJSONTask {
    public GetUserBalanceTask(ReaderJSONNetTaskListener listener, String url) {
        super(listener);
        // Stores the URL in the inherited mUrl field rather than in a field of its own.
        mUrl = url;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    protected String getRequestContent() {
        // A GET request sends no body, so no request content is produced.
        return null;
    }

    @Override
    public HashMap<String, String> getBasicHeader() {
        // Returns the inherited mHeaders map as it is and adds no headers of its own.
        return mHeaders;
    }
}
