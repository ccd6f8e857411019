/*
 * Connects the YWPayCore pay library to host services that come from YWPayRunTime: an account, a
 * server URL config and a younger-mode check. The constructor takes these from the runtime and
 * calls init. init hands the account identity to YWPayCore and then picks the URL type. If
 * Init.application or the runtime is null, the constructor logs and returns, leaving all three
 * service fields null. The static methods register or unregister result receivers and report view
 * exposure without needing an instance.
 */
package com.xx.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.qq.reader.common.Init;
import com.qq.reader.statistics.data.IStatistical;
import com.xx.pay.debug.YWPayLogger;
import com.xx.pay.payinject.IAccount;
import com.xx.pay.payinject.IServerUrl;
import com.xx.pay.payinject.IYoungerMode;
import com.xx.pay.runtime.YWPayRunTime;
import com.xx.pay.youngermode.IReturnYoungerModeCallback;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;
import com.ixlefen.pay.core.PayCallback;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.ActivityConfigItem;
import com.ixlefen.pay.core.entity.ChargeType;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.entity.ProductType;
import com.ixlefen.pay.core.utils.VersionCodeManager;

import org.json.JSONObject;

public class YWPayBridge {
    private IServerUrl serverUrl;
    private IYoungerMode youngerMode;
    private IAccount account;

    /**
     * Read from Init.application while the instance is created. Field initializers run before the
     * constructor body, so the null check there sees this value.
     */
    private Application application = Init.application;

    /**
     * Checks are ordered, and the first true one wins. If both isTestEnv and isOverseas are true,
     * the type is 0. If none is true, setUrlType is not called and YWPayCore keeps its current
     * type.
     */
    private void updateUrlType() {
        if (this.serverUrl.isTestEnv()) {
            YWPayCore.setUrlType(0);
        } else if (this.serverUrl.isOverseas()) {
            YWPayCore.setUrlType(1);
        } else if (this.serverUrl.isReleaseEnv()) {
            YWPayCore.setUrlType(2);
        }
    }

    /**
     * When the user is not logged in, shows a 300-duration toast, starts the account login and
     * still returns false. The caller must treat false as "stop here", because login finishes
     * later.
     */
    public boolean isLogin(Activity activity) {
        boolean isLogin = this.account.isLogin(activity);
        if (!isLogin) {
            ReaderToast.makeTextWithDuration(activity, "请先登录", 300);
            this.account.login(activity);
        }
        return isLogin;
    }

    public IServerUrl getUrlConfig() {
        return this.serverUrl;
    }

    public boolean isYoungerModeCheckEnabled() {
        return this.youngerMode.isYoungerMode();
    }

    /**
     * Only Error is caught and logged; Exceptions thrown by unregisterReceiver still reach the
     * caller.
     */
    public static void unregisterPayResultReceiver(Context context, PayResultReceiverImpl payResultReceiverImpl) {
        try {
            YWPayCore.unregisterReceiver(context, payResultReceiverImpl);
        } catch (Error e) {
            YWPayLogger.logError("YWPayInit", "YWPayBridge.unregisterReceiver error: " + e.getMessage());
        }
    }

    /**
     * str is passed to init as a nickname override; a null or empty value falls back to the
     * account's nickname.
     */
    public YWPayBridge(String str) {
        if (this.application == null) {
            YWPayLogger.logError("YWPayInit", "init readerApplication is null");
            return;
        }
        YWPayRunTime yWPayRunTime = YWPayRunTime.getInstance();
        if (yWPayRunTime == null) {
            YWPayLogger.logError("YWPayInit", "init runTime is null");
            return;
        }
        this.account = yWPayRunTime.getAccount();
        this.serverUrl = yWPayRunTime.getServerUrl();
        this.youngerMode = yWPayRunTime.getYoungerMode();
        init(str);
    }

    /**
     * Same catch pattern as unregister: Errors from registration are logged and swallowed, and
     * Exceptions propagate.
     */
    public static void registerPayResultReceiver(Context context, PayResultReceiverImpl payResultReceiverImpl) {
        try {
            YWPayCore.registerPayReceiver(context, payResultReceiverImpl);
        } catch (Error e) {
            YWPayLogger.logError("YWPayInit", "YWPayBridge.registerPayReceiver error: " + e.getMessage());
        }
    }

    public void init(String str) {
        String nickName;
        int appId = this.account.getAppId();
        int userId = this.account.getUserId();
        String unionId = this.account.getUnionId();
        if (TextUtils.isEmpty(str)) {
            nickName = this.account.getNickName();
        } else {
            nickName = str;
        }
        // YWPayCore.init runs before updateUrlType, so the URL type is set after the library gets
        // its context and identity.
        YWPayCore.init(this.application, appId, userId, unionId, nickName);
        updateUrlType();
    }

    /**
     * Static, so it uses the runtime directly and does not depend on an instance being built. If
     * the runtime is null, it only logs.
     */
    public static void bind(View view, IStatistical iStatistical) {
        YWPayRunTime yWPayRunTime = YWPayRunTime.getInstance();
        if (yWPayRunTime == null) {
            YWPayLogger.logError("YWPayInit", "init runTime is null");
        } else {
            yWPayRunTime.getRdmReporter().reportExposure(view, iStatistical);
        }
    }

    public void handleYoungerMode(String str, IReturnYoungerModeCallback iReturnYoungerModeCallback) {
        this.youngerMode.checkYoungerMode(1, str, iReturnYoungerModeCallback);
    }

    /**
     * Passes the value straight to account.setLoginState. Unlike most methods here, it checks
     * account for null first, so it does nothing when the constructor returned early.
     */
    public void setPayGearVer(int state) {
        IAccount iAccount = this.account;
        if (iAccount != null) {
            iAccount.setLoginState(state);
        }
    }

    public void requestPayLevelData(Context context, PayCallback<JSONObject> payCallback) {
        // The VersionCodeManager singleton's VersionCode is set from the account before each
        // request, so the request built below runs with the current value.
        VersionCodeManager.getInstance().VersionCode = this.account.getVersionCode();
        String accessToken = this.account.getAccessToken();
        // The "" + concatenation turns a null avatar URL into the string "null" rather than
        // passing null.
        ActivityConfigItem activityConfigItem = new ActivityConfigItem(accessToken, "" + this.account.getAvatarUrl(), ChargeType.Common, ProductType.Common);
        activityConfigItem.putExtMap("qimei", this.account.getOpenId());
        YWPayCore.getActivityConfig(context, activityConfigItem, payCallback);
    }

    public void pay(Context context, int channel, long amount, float f) {
        // channel, amount and f are passed through unchanged, with a fixed 2 between channel and
        // amount. A new token is read from the account on each call.
        PayParamItem payParamItem = new PayParamItem(this.account.getAccessToken(), this.account.getAvatarUrl(), channel, 2, amount, f);
        YWPayCore.startPay(context, payParamItem);
    }
}
