/*
 * Coordinates youth mode for the logged-in user: it keeps the status in YoungerModeLocalConfig,
 * refreshes it from the server and opens the teenager screens for switching the mode on or off and
 * for appeals. The open, close and appeal entry points pack the same values (login ids, current
 * status, theme colors, descriptions, dark mode) into ContentValues. Statuses reported by those
 * screens and the fetched server status all go through saveYoungerModeStatus. That method stores
 * the value, broadcasts when the mode flips between off and on, and refreshes the time-limit
 * controller.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.component.logger.Logger;
import com.qq.reader.statistics.EventTrackAgent;
import com.tencent.qmethod.pandoraex.monitor.RelationBootMonitor;
import com.xx.pay.youngermode.IReturnYoungerModeCallback;
import com.xx.reader.api.listener.CommonCallback;
import com.xx.reader.appconfig.ServerUrl;
import com.ixlefen.baseutil.YWTimeUtil;
import com.ixlefen.component.rdm.RDM;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.common.darkmode.DarkModeManager;
import com.ixlefen.dreamer.common.runtime.AppContext;
import com.ixlefen.dreamer.login.client.api.ILoginClientApi;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.ixlefen.dreamer.login.client.api.model.LoginUser;
import com.ixlefen.dreamer.mineimpl.R;
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.dialog.YoungerModeTipDialog;
import com.ixlefen.dreamer.web.api.IWebApi;
import com.ixlefen.ywlogin.ui.teenager.TeenagerAppealActivity;
import com.ixlefen.ywlogin.ui.teenager.TeenagerCallBack;
import com.ixlefen.ywlogin.ui.teenager.TeenagerCallBackImpl;
import com.ixlefen.ywlogin.ui.teenager.TeenagerConfig;
import com.ixlefen.ywlogin.ui.teenager.TeenagerHelper;

import java.util.HashMap;

public class YoungerModeUtil {

    public static boolean enabled = false;

    /**
     * Two lines, each one a link: the service agreement text opening softwareAgreementUrl, then
     * the user_younger_law text opening childAgreementUrl.
     */
    private static SpannableStringBuilder buildAgreementText() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(createClickableLink(AppContext.applicationContext.getString(R.string.user_protocol_server), ServerUrl.H5.softwareAgreementUrl));

        spannableString.append(new SpannableString("\n"));
        spannableString.append(createClickableLink(AppContext.applicationContext.getString(R.string.user_younger_law), ServerUrl.H5.childAgreementUrl));

        return spannableString;
    }

    /**
     * Clicking opens the url through the router's IWebApi service with the clicked view's context;
     * the link is drawn in a fixed blue without underline.
     */
    private static SpannableString createClickableLink(String text, String url) {
        SpannableString textContent = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from spreading to text inserted at its edges, so
        // the newline appended after it in buildAgreementText is not clickable.
        textContent.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                IWebApi iWebApi = YWRouter.getService(IWebApi.class);
                iWebApi.openWebPageFromContext(widget.getContext(), url);
                EventTrackAgent.onViewClicked(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#61A8E1"));
                ds.setUnderlineText(false);
            }
        }, 0, textContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return textContent;
    }

    /**
     * Compares the stored tip time with now using YWTimeUtil.isSameDay. A tip stored earlier today
     * returns false, and one stored on an earlier day returns true. The default of 0 lies far in
     * the past, so a device that never stored a time returns true.
     */
    private static boolean shouldShowTip() {
        long showTime = YoungerModeLocalConfig.getTipShowTime();
        long currentTime = System.currentTimeMillis();

        boolean isSameDay = YWTimeUtil.isSameDay(showTime, currentTime);
        return !isSameDay;
    }

    /**
     * Unlike openYoungerMode there is no isLoggedIn check here, only a non-null current user;
     * callback may be null and receives the back type from the teenager screen.
     */
    public static void closeYoungerMode(final Activity activity, final IReturnYoungerModeCallback callback) {
        LoginUser loginUser = LoginManager.getCurrentUser();
        if (loginUser != null) {
            String ywguid = loginUser.getLoginUin();
            String ywKey = loginUser.getLoginKey();

            ContentValues contentValues = new ContentValues();
            contentValues.put("ywguid", ywguid);
            contentValues.put("ywkey", ywKey);
            contentValues.put("teenagerStatus", getTeenagerStatus());
            contentValues.put("themeNormalColor", "#8183FF");
            contentValues.put("disableColor", "#EEEEEE");
            contentValues.put("teenagerUnopenedDesc", getUnopenedDesc());
            contentValues.put("teenagerOpenedDesc", getOpenedDesc());
            contentValues.put("darkMode", DarkModeManager.isDarkMode());
            TeenagerHelper.closePasswordMode(activity,
                    contentValues,
                    new TeenagerCallBackImpl() {
                        @Override
                        public void onTeenagerBack(int type) {
                            if (callback != null) {
                                callback.onResult(type);
                            }
                        }

                        @Override
                        public void onTeenagerStatusChanged(int status) {
                            // The status is saved before the stat is sent; only 0 and 1 produce an
                            // event_youth stat, so a status of 2 is stored but not reported.
                            saveYoungerModeStatus(status);
                            HashMap<String, String> hashMap = new HashMap<>();
                            if (status == 0) {
                                hashMap.put("action", "close");
                                RDM.stat("event_youth", hashMap, AppContext.applicationContext);
                            } else if (status == 1) {
                                hashMap.put("action", "open");
                                RDM.stat("event_youth", hashMap, AppContext.applicationContext);
                            }
                        }
                    });
        }
    }

    // 0 means off; 1 and 2 count as active
    public static int getTeenagerStatus() {
        // Logged-out users read as 0 without touching storage; otherwise the raw stored int for
        // the current uin is returned.
        if (!LoginManager.isLoggedIn()) {
            return 0;
        }

        LoginUser loginUser = LoginManager.getCurrentUser();
        if (loginUser != null) {
            String ywguid = loginUser.getLoginUin();
            return YoungerModeLocalConfig.getUserYoungerMode(AppContext.applicationContext, ywguid);
        }
        return 0;
    }

    /**
     * Treats the integer from requestPhoneBindState as the youth-mode status. It is saved before
     * isYoungerModeActive runs, so the active stat reflects the new value. A failure leaves the
     * stored status unchanged and only passes the message on.
     */
    public static void fetchYoungerMode(final GetYoungerModeCallback callback) {
        ILoginClientApi loginApi = YWRouter.getService(ILoginClientApi.class);
        loginApi.requestPhoneBindState(new CommonCallback<Integer>() {
            @Override
            public void onSuccess(@Nullable Integer status) {
                YoungerModeUtil.saveYoungerModeStatus(status);

                Logger.d("YoungerModeUtil", "younger mode*" + status);
                if (isYoungerModeActive()) {
                    RDM.stat("active_youthmodel", null, AppContext.applicationContext);
                }

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(int errorCode, @NonNull String msg) {
                Logger.d("YoungerModeUtil", msg);
                if (callback != null) {
                    callback.onFailed(msg);
                }
            }
        });
    }

    private static String getUnopenedDesc() {
        // The daily limit in minutes is read from YoungerModeTimeLimitController each time, so the
        // text reflects the limit at the moment a flow is launched.
        return "每日使用时长累计不可超过 "
                + YoungerModeTimeLimitController.Companion.getInstance().getLimitMinutes()
                + " 分钟，晚 22:00 至次日早 08:00 无法使用筑梦岛。\n\n"
                + "单次保护性限制充值不得超过50元，每月累计充值不得超过200元。\n\n"
                + "开启青少年模式需要设置独立密码，如忘记密码可通过申诉重置密码。\n\n"
                + "青少年模式是为促进青少年健康成长做出的尝试，我们优先针对核心场景进行了优化，也将致力于优化更多场景。";
    }

    private static String getOpenedDesc() {
        return "每日使用时长累计不可超过 "
                + YoungerModeTimeLimitController.Companion.getInstance().getLimitMinutes()
                + " 分钟，晚 22:00 至次日早 08:00 无法使用筑梦岛。\n\n"
                + "单次保护性限制充值不得超过50元，每月累计充值不得超过200元。\n\n"
                + "开启青少年模式需要设置独立密码，如忘记密码可通过申诉重置密码。\n\n"
                + "青少年模式是为促进青少年健康成长做出的尝试，我们优先针对核心场景进行了优化，也将致力于优化更多场景。";
    }

    /**
     * Does nothing for logged-out users; otherwise starts the common teenager flow with the
     * agreement text built by buildAgreementText.
     */
    public static void openYoungerMode(final Activity activity, final IReturnYoungerModeCallback callback) {
        if (!LoginManager.isLoggedIn()) {
            return;
        }

        LoginUser loginUser = LoginManager.getCurrentUser();
        if (loginUser != null) {
            String ywguid = loginUser.getLoginUin();
            String ywKey = loginUser.getLoginKey();

            ContentValues contentValues = new ContentValues();
            contentValues.put("ywguid", ywguid);
            contentValues.put("ywkey", ywKey);
            // The status stored at launch time is passed along with the login ids and display
            // settings.
            contentValues.put("teenagerStatus", getTeenagerStatus());
            contentValues.put("themeNormalColor", "#8183FF");
            contentValues.put("disableColor", "#EEEEEE");
            contentValues.put("teenagerUnopenedDesc", getUnopenedDesc());
            contentValues.put("teenagerOpenedDesc", getOpenedDesc());
            contentValues.put("darkMode", DarkModeManager.isDarkMode());

            TeenagerHelper.commonMode(activity, contentValues, new TeenagerCallBack() {
                @Override
                public SpannableStringBuilder buildAgreement() {
                    return buildAgreementText();
                }

                @Override
                public void onTeenagerBack(int type) {
                    if (callback != null) {
                        callback.onResult(type);
                    }
                }

                @Override
                public void onTeenagerStatusChanged(int status) {
                    // Same handling as the close flow: the status is stored first, then a stat is
                    // sent only for 0 and 1.
                    saveYoungerModeStatus(status);
                    HashMap<String, String> hashMap = new HashMap<>();
                    if (status == 0) {
                        hashMap.put("action", "close");
                        RDM.stat("event_youth", hashMap, AppContext.applicationContext);
                    } else if (status == 1) {
                        hashMap.put("action", "open");
                        RDM.stat("event_youth", hashMap, AppContext.applicationContext);
                    }
                }

                @Override
                public void onTeenagerToLogin() {
                }
            });
        }
    }

    /**
     * Opens the appeal screen with the same configuration values as the open and close flows;
     * nothing happens without a current user.
     */
    public static void startAppealActivity(final Activity activity) {
        LoginUser loginUser = LoginManager.getCurrentUser();
        if (loginUser != null) {
            String ywguid = loginUser.getLoginUin();
            String ywKey = loginUser.getLoginKey();

            ContentValues contentValues = new ContentValues();
            contentValues.put("ywguid", ywguid);
            contentValues.put("ywkey", ywKey);
            contentValues.put("teenagerStatus", getTeenagerStatus());
            contentValues.put("themeNormalColor", "#8183FF");
            contentValues.put("disableColor", "#EEEEEE");
            contentValues.put("teenagerUnopenedDesc", getUnopenedDesc());
            contentValues.put("teenagerOpenedDesc", getOpenedDesc());
            contentValues.put("darkMode", DarkModeManager.isDarkMode());
            TeenagerAppealActivity.start(activity, new TeenagerConfig(contentValues));
        }
    }

    /**
     * For example, a stored 2 gives true, while a stored 0, a status never stored, or a logged-out
     * user gives false.
     */
    public static boolean isYoungerModeActive() {
        if (!LoginManager.isLoggedIn()) {
            return false;
        }

        LoginUser loginUser = LoginManager.getCurrentUser();
        if (loginUser != null) {
            String ywguid = loginUser.getLoginUin();
            int status = YoungerModeLocalConfig.getUserYoungerMode(AppContext.applicationContext, ywguid);
            return status == 1 || status == 2;
        }
        return false;
    }

    public static void saveYoungerModeStatus(int status) {
        // Ignored while logged out, so a status reported without a login is not stored.
        if (!LoginManager.isLoggedIn()) {
            return;
        }

        LoginUser loginUser = LoginManager.getCurrentUser();
        if (loginUser != null) {
            String ywguid = loginUser.getLoginUin();

            // The old status has to be read before the write because getTeenagerStatus reads the
            // same key. For example, 1 to 2 stores without a broadcast, 2 to 0 broadcasts, and 0
            // to 0 only stores and refreshes.
            int oldStatus = YoungerModeUtil.getTeenagerStatus();
            YoungerModeLocalConfig.setUserYoungerMode(AppContext.applicationContext, ywguid, status);
            // Broadcast only when switching between off and any active status
            if (oldStatus != status && (oldStatus == 0 || status == 0)) {
                Intent youngerModeBroadcast = new Intent();
                youngerModeBroadcast.setAction("broadcast_younger_mode_change");
                RelationBootMonitor.sendBroadcast(AppContext.applicationContext, youngerModeBroadcast);
            }
            // Runs after every save for a logged-in user, whether or not the status changed.
            YoungerModeTimeLimitController.Companion.getInstance().refresh();
        }
    }

    /**
     * Result of fetchYoungerMode; onFailed receives only the login client's message, not its error
     * code.
     */
    public interface GetYoungerModeCallback {
        void onSuccess();

        void onFailed(String msg);
    }

    /**
     * Returns true only when the dialog was actually shown, meaning youth mode is inactive and the
     * stored tip time is not today; a null activity returns false.
     */
    public static boolean showTipDialogIfNeeded(Activity activity) {
        if (activity == null) {
            return false;
        }

        if (!isYoungerModeActive() && shouldShowTip()) {
            new YoungerModeTipDialog(activity, null).show();
            return true;
        }

        return false;
    }

}
