/*
 * Connects the pay module's younger-mode checks to the app's younger-mode helpers.
 */
package com.ixlefen.dreamer.helper.ywpay;

import com.xx.pay.payinject.IYoungerMode;
import com.xx.pay.youngermode.IReturnYoungerModeCallback;
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeRechargeUtil;
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeUtil;

public class YWPayYoungerModeImpl implements IYoungerMode {
    /**
     * Lets callers pass a null callback; the result is then dropped.
     */
    private static void invokeCallback(IReturnYoungerModeCallback callback,int res) {
        if (callback != null) {
            callback.onResult(res);
        }
    }

    @Override
    public void checkYoungerMode(int scene, String extra, IReturnYoungerModeCallback callback) {
        // Shows the limit tip dialog for the scene and extra. The dialog's result is handed to the
        // pay module's callback.
        YoungerModeRechargeUtil.showLimitTipDialog(scene, extra, null, result -> invokeCallback(callback, result));
    }

    @Override
    public boolean isYoungerMode() {
        return YoungerModeUtil.isYoungerModeActive();
    }

}
