/*
 * Attaches JsHandler objects to a WebBrowserJsEx, each under the name page scripts call it by.
 * registerHandlers installs the standard set in one go, all sharing one activity. registerHandler
 * adds a single handler. Both return silently on missing input.
 */
package com.ixlefen.dreamer.web.js.core;

import android.app.Activity;
import android.os.Handler;

import com.qq.reader.component.offlinewebview.web.core.IWebView;
import com.qq.reader.component.offlinewebview.web.core.JsBridge;
import com.qq.reader.component.offlinewebview.web.core.WebBrowserJsEx;
import com.ixlefen.dreamer.web.js.JSAPP;
import com.ixlefen.dreamer.web.js.JSContent;
import com.ixlefen.dreamer.web.js.JSDetail;
import com.ixlefen.dreamer.web.js.JSGoToWeb;
import com.ixlefen.dreamer.web.js.JSLocalStorage;
import com.ixlefen.dreamer.web.js.JSLogin;
import com.ixlefen.dreamer.web.js.JSNightMode;
import com.ixlefen.dreamer.web.js.JSSns;
import com.ixlefen.dreamer.web.js.JSToast;
import com.ixlefen.dreamer.web.js.JSVirtualCharacter;

public class JsRegisterHandlerUtil {

	// 注册核心的js接口.
	public  static void registerHandlers(WebBrowserJsEx mJsEx, Activity activity, IWebView mWebPage, Handler handler, String jsStr) {
		// Only the bridge and activity are checked; the web view and handler are passed on to
		// JSApp and JSNightMode as given.
		if (mJsEx == null || activity == null) {
			return;
		}
		// The second argument is the name the handler is exposed under, so changing it changes
		// what page scripts must call.
		mJsEx.addJsHandler(new JSLogin(activity), "readerlogin");
		mJsEx.addJsHandler(new JSContent(activity), "JSContent");
		mJsEx.addJsHandler(new JSDetail(activity), "JSDetail");
		mJsEx.addJsHandler(new JSToast(activity),"JSToast");
		mJsEx.addJsHandler(new JSGoToWeb(activity),"JSGoToWeb");
		mJsEx.addJsHandler(new JSAPP(activity, mWebPage), "JSApp");
		mJsEx.addJsHandler(new JSLocalStorage(activity), "JSLocalStorage");
		mJsEx.addJsHandler(new JSNightMode(activity, handler), "JSNightMode");
		mJsEx.addJsHandler(new JSVirtualCharacter(activity), "JSVirtualCharacter");
		mJsEx.addJsHandler(new JSSns(activity), "JSSns");
	}

	/**
	 * 单独注册一个js接口
	 * @param mJsEx webpage 的jsex 不能为空
	 * @param handler  handler 不能为空
	 * @param jsStr  jsstring 不能为空
	 */
	public static void registerHandler(WebBrowserJsEx mJsEx, JsBridge.JsHandler handler, String jsStr) {
		// An empty name is rejected along with null, so no handler is added under "".
		if (mJsEx == null || handler == null || jsStr == null || jsStr.length() <= 0) {
			return;
		}
		mJsEx.addJsHandler(handler,jsStr);
	}

}
