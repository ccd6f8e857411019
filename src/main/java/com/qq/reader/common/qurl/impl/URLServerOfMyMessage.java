/*
 * Opens the message tab screen, picking the first tab from the "tabIndex" query value. checkValid
 * parses that value into a MyMessageParam, and openMyMessage puts its index into the Intent extra
 * "tab_Index".
 */
package com.qq.reader.common.qurl.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.reader.common.qurl.URLServer;
import com.qq.reader.component.logger.Logger;
import com.ixlefen.dreamer.mineimpl.mine.MyMessageParam;
import com.ixlefen.dreamer.mineimpl.mine.ui.activity.XXMyMsgTabActivity;

import java.util.List;
import java.util.Map;

public class URLServerOfMyMessage extends URLServer {

	public URLServerOfMyMessage(Activity activity, String jumpName, String origUrl) {
		super(activity, jumpName, origUrl);
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public boolean checkValid() throws Exception {
		Map<String, String> params = getParams();
		// With no parameters nothing is opened and the jump reports invalid.
		if (params == null) {
			return false;
		}
		// Defaults to tab 0 when "tabIndex" is missing, empty or not a number; for example
		// "tabIndex=2" opens tab 2, while "abc" is logged and falls back to 0.
		int index = 0;
		String v = getParams().get("tabIndex");
		if(!TextUtils.isEmpty(v)){
			try {
				index = Integer.parseInt(v);
			} catch (NumberFormatException e) {
				Logger.e("URLServerOfMyMessage", "parserURL error: index is " + v);
			}
		}
		openMyMessage(new MyMessageParam(index));
		return true;
	}

	private void openMyMessage(MyMessageParam param) {
		Intent intent = new Intent(getActivity(), XXMyMsgTabActivity.class);
		intent.putExtra("tab_Index", param.getTabIndex());
		getActivity().startActivity(intent);
	}

	@Override
	public void fillSupportedNames(List<String> names) {

	}
}
