/*
 * Handles debug jump names, and only "showLoggerPage" does anything. It opens the floating logger
 * controller, or shows a toast asking for overlay permission.
 */
package com.qq.reader.common.qurl.impl;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.reader.common.qurl.URLServer;
import com.xx.reader.monitor.ubt.FloatActionController;
import com.xx.reader.monitor.ubt.FloatPermissionManager;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;

import java.util.List;

/**
 * @description  debug级别的处理
 */
public class URLServerOfDebug extends URLServer {
	public URLServerOfDebug(Activity activity, String jumpName, String origUrl) {
		super(activity, jumpName, origUrl);
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public void fillSupportedNames(List<String> names) {
		names.add("showLoggerPage");
		names.add("switchServerEnv");
	}

	@Override
	public boolean checkValid() throws Exception {
		if (TextUtils.equals("showLoggerPage", getName())) {
			// The toast appears only on Android N (API 24) or later when the overlay permission
			// check fails; on older versions the controller is started even without permission.
			if (!FloatPermissionManager.getInstance().checkPermission(getActivity()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				ReaderToast.makeTextWithDuration(getActivity(), "请打开悬浮窗权限", Toast.LENGTH_SHORT).show();
			} else {
				FloatActionController.getInstance().start(getActivity());
			}
		} else if (TextUtils.equals("showLoggerPage", getName())) {
		}
		// Returns true for every name, so any name routed here counts as handled even when nothing
		// ran.
		return true;
	}

}
