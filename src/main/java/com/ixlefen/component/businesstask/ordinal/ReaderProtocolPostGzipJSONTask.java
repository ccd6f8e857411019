/*
 * A JSON protocol task that sends its request as POST. Each call to getBasicHeader puts
 * "Content-Encoding: gzip" into the inherited mHeaders map and returns that same map.
 * refreshHeader only delegates to the parent.
 */
package com.ixlefen.component.businesstask.ordinal;

import java.util.HashMap;

public class ReaderProtocolPostGzipJSONTask extends ReaderProtocolJSONTask {


	public ReaderProtocolPostGzipJSONTask(ReaderJSONNetTaskListener mJsonNetTaskListener) {
		super(mJsonNetTaskListener);
	}
	public ReaderProtocolPostGzipJSONTask() {
        super();
    }


	@Override
	public String getRequestMethod() {
		return "POST";
	}

	@Override
	public HashMap<String, String> getBasicHeader() {
		mHeaders.put("Content-Encoding", "gzip");
		return mHeaders;
	}

    @Override
    protected void refreshHeader(HashMap<String, String> headers) {
        super.refreshHeader(headers);
    }
	
	
}
