package com.ixlefen.ywlogin.ui.teenager;

import android.app.Activity;
import android.content.ContentValues;

/**
 * Entry points of the teenager screens. The ContentValues carry ywguid, ywkey, teenagerStatus and
 * the display settings read by {@link TeenagerConfig}.
 */
public class TeenagerHelper {

    /**
     * Opens the status screen, from which teenager mode is turned on or off.
     */
    public static void commonMode(Activity activity, ContentValues values, TeenagerCallBack callBack) {
        TeenagerCallBackUtil.getInstance().setCallBack(callBack);
        TeenagerStatusActivity.start(activity, new TeenagerConfig(values));
    }

    /**
     * Asks for the teenager password to turn teenager mode off.
     */
    public static void closePasswordMode(Activity activity, ContentValues values, TeenagerCallBack callBack) {
        TeenagerCallBackUtil.getInstance().setCallBack(callBack);
        TeenagerPasswordActivity.start(activity, new TeenagerConfig(values).resetTeenagerStatus(TeenagerConfig.STATUS_CLOSE, null));
    }
}
