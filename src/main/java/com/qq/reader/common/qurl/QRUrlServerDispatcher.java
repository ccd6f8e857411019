/*
 * Implements the URL dispatcher callbacks. Parse errors go to the error log. Each qurl is shown in
 * the on-screen logger when that logger is on. The two jump hooks have empty bodies, so the
 * activity and parameter passed to them are not read.
 */
package com.qq.reader.common.qurl;

import android.app.Activity;

import com.qq.reader.component.logger.Logger;
import com.qq.reader.utils.ScreenLogger;
import com.xx.reader.api.bean.JumpActivityParameter;

public class QRUrlServerDispatcher implements  IUrlServerDispatcher{

    @Override
    public void onParseException(String logStr) {
        Logger.e("QRUrlServerDispatcher","onSeverParseException logStr="+logStr, true);
    }

    @Override
    public void onUrlLog(Activity activity, String qurl) {
        // Checking isEnabled first avoids building the log string and fetching the singleton when
        // on-screen logging is off.
        if (ScreenLogger.isEnabled()) {
            ScreenLogger.getInstance().log("qurl=>" + qurl);
        }
    }

    @Override
    public void onJumpParameter(Activity activity, JumpActivityParameter parameter) {
        //跳转前参数处理
    }

    @Override
    public void onJumpFinish(Activity activity, JumpActivityParameter parameter) {
        //跳转后参数处理
    }
}
