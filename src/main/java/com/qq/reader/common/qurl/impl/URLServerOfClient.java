/*
 * Maps client-page jump names to integer codes and runs the matching in-app action. getUrlCode
 * fills a static name-to-code map on first use, and checkValid switches on the code of the current
 * name. Only help center detail, login, finish, scanner, log and bind-phone-success run an action
 * and return true. Every other name, including ones listed in fillSupportedNames, returns false.
 * The actions read query values through getParams and act on the Activity from getActivity.
 */
package com.qq.reader.common.qurl.impl;

import android.app.Activity;
import android.os.Handler;

import androidx.collection.SimpleArrayMap;

import com.qq.reader.common.qurl.URLServer;
import com.qq.reader.common.utils.JumpActivityUtil;
import com.qq.reader.component.logger.Logger;
import com.ixlefen.dreamer.common.config.OldConfig;

import java.util.List;

/**
 * @description  客户端页面相关的跳转处理
 */
public class URLServerOfClient extends URLServer {

	public URLServerOfClient(Activity activity, String jumpName, String origUrl) {
		super(activity, jumpName, origUrl);
	}
	/**
	 * Static, so every instance shares one map; it stays empty until the first getUrlCode call
	 * fills it.
	 */
	private static SimpleArrayMap<String, Integer> urlCodeMap = new SimpleArrayMap<>(20);
	/**
	 * A name missing from the map makes get return null, and unboxing that to int throws, so the
	 * catch returns -1; for example "ttspage" gives 37, while an unknown name gives -1, and
	 * checkValid sends both to its default branch.
	 */
	public static int getUrlCode(String strUrl_) {
		try {
			// This size check runs without a lock, so the synchronized initUrlCodes checks the
			// size again before filling the map.
			if (urlCodeMap.size() == 0) initUrlCodes();
			return urlCodeMap.get(strUrl_);
		} catch (Exception e) {
			return -1;
		}
	}
	private void onBindPhoneSuccess() {
		// Both the bind flag and the phone-validation flag are set to 1 before the delayed finish
		// is posted.
		OldConfig.UserConfig.setUserBindPhone(1);
		OldConfig.UserConfig.setUserPhoneValidateState(1);
		Logger.d("user_bind_phone_state", "用户验证手机成功", true);
		// Finishes the Activity 1000 ms later rather than at once; the Activity is fetched and
		// checked again when the Runnable runs, so one already finishing or gone is left alone.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Activity activity = getActivity();
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}

			}
		}, 1000);
	}

	private void finishCurrentActivity() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	private void openHelpCenterDetail() {
		// Stays 0 when "qid" is absent or not a number, since Integer.valueOf then throws and the
		// catch only logs.
		int qId = 0;
		try {
            qId = Integer.valueOf(getParams().get("qid"));
        }catch (Exception e){
		    Logger.e("goHelpCenterDetail",e.getMessage());
        }
		JumpActivityUtil.jumpToHelpCenter(getActivity(),qId);
	}

	private void openLogPage() {
		JumpActivityUtil.jumpToLogManager(getActivity(),null);
	}

	private void openLogin() {
		Activity activity = getActivity();
		if (activity != null) {
			JumpActivityUtil.jumpToLogin(activity,null);
		}
	}

	private void openScanner() {
		Activity activity = getActivity();
		if (activity != null) {
			// Rescan is true only when "rescan" equals "1" ignoring case; a missing or other value
			// gives false.
			JumpActivityUtil.jumpToCapture(activity,"1".equalsIgnoreCase(getParams().get("rescan")),null);
		}
	}

	private static synchronized void initUrlCodes() {
		if (urlCodeMap.size() > 0) {
			return;
		}
		urlCodeMap.put("suggestion", 4);			/* 意见反馈 */
		urlCodeMap.put("toast", 7);			/* 吐司 */
		urlCodeMap.put("listenpage", 11);			/* 听书页 */
		urlCodeMap.put("ttspage", 37);			/* 听书页 */
		urlCodeMap.put("interactive", 12);
		urlCodeMap.put("recommendpage", 13);			/* 荐书页 */
		urlCodeMap.put("usercenterpage", 14);
		urlCodeMap.put("moreInteraction", 32);
		urlCodeMap.put("dialogshare", 15);			/* 分享 */
		urlCodeMap.put("address", 23);
		urlCodeMap.put("decoration", 24);
		urlCodeMap.put("growlevel", 25);
		urlCodeMap.put("helpcenterdetail", 26);
		urlCodeMap.put("login", 28);
		urlCodeMap.put("finish", 29);
		urlCodeMap.put("scanner", 30);
		urlCodeMap.put("log", 33);		/* 日志页面 */
		urlCodeMap.put("bindphonesuccess", 34);
		urlCodeMap.put("main", 35);
		urlCodeMap.put("userfollow", 36);
		urlCodeMap.put("booklib", 38);
	}

	@Override
	public void fillSupportedNames(List<String> names) {
		names.add("suggestion");
		names.add("toast");
		names.add("listenpage");
		names.add("ttspage");
		names.add("interactive");
		names.add("recommendpage");
		names.add("usercenterpage");
		names.add("moreInteraction");
		names.add("dialogshare");
		names.add("address");
		names.add("decoration");
		names.add("growlevel");
		names.add("helpcenterdetail");
		names.add("login");
		names.add("finish");
		names.add("scanner");
		names.add("log");
		names.add("bindphonesuccess");
		names.add("main");
		names.add("userfollow");
		names.add("booklib");
	}

	@Override
	public boolean checkValid() throws Exception {
		// Unknown names arrive here as -1 and fall to default, as do mapped codes without a case
		// such as 4 or 37.
		switch (getUrlCode(getName())) {
		case 26:
			openHelpCenterDetail();
			return true;
		case 28:
			openLogin();
			return true;
		case 29:
			finishCurrentActivity();
			return true;
		case 30:
			openScanner();
			return true;
		case 33:
			openLogPage();
			return true;
		case 34:
			onBindPhoneSuccess();
			return true;
		default:
			return false;
		}
	}

}
