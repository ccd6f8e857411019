/*
 * Network task for the account information request, whose URL is built in one of two ways.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.YWUrlUtil;
import com.qq.reader.login.client.impl.ServerUrl;
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask;

public class ProfileNetTask extends ReaderProtocolJSONTask {

	/**
	 * @param openId
	 *            作为 queryType 参数拼接到请求地址
	 */
	public ProfileNetTask(ReaderJSONNetTaskListener iURLConnectListener,
			String openId) {
		super(iURLConnectListener);
		// The openId value is appended as the "queryType" query parameter of the account info URL.
		this.mUrl = YWUrlUtil.parse(ServerUrl.accInfoUrl).appendParam("queryType",openId).toString();
	}

	public ProfileNetTask(ReaderJSONNetTaskListener iURLConnectListener) {
		super(iURLConnectListener);
		// Uses the account info URL without any added parameter.
		this.mUrl = ServerUrl.accInfoUrl;
	}

}
