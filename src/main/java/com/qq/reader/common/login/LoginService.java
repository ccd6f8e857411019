/*
 * Schedules periodic token refreshes with AlarmManager. Each call to scheduleTokenRefresh picks an
 * interval from the login type, can optionally send an immediate refresh broadcast, cancels any
 * pending alarm and sets a new one for that interval from now. When the broadcast arrives,
 * TokenRefreshReceiver asks the login client to refresh the token, but only if the user is logged
 * in on the server. The alarm manager and the interval are shared static state, and each
 * scheduling call overwrites them.
 */
package com.qq.reader.common.login;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.qq.reader.component.logger.Logger;
import com.qq.reader.login.client.impl.LoginClientManager;
import com.tencent.qmethod.pandoraex.monitor.RelationBootMonitor;

/**
 * 定时更新登录流程
 */
public class LoginService {

    /**
     * Fetched lazily on the first scheduling call and reused after that.
     */
    private static AlarmManager alarmManager;
    /**
     * Stored in milliseconds; the default of 24 h is 86,400,000. It is rewritten on every
     * scheduling call and is publicly writable.
     */
    public static long refreshInterval = 24 * 60 * 60 * 1000;

    private static void initAlarmManager(Context context) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
    }

    /**
     * A COS login overrides the login type with 10 minutes. Otherwise type 1 gets 3 h (10,800,000
     * ms), types 2, 3, 50, 51 and -1 get 1 h, and every other type gets 24 h. All of these
     * products fit in an int.
     */
    private static void updateRefreshInterval(int loginType, boolean isCosLogin) {
        if (isCosLogin) {
            refreshInterval = 10 * 60 * 1000;
        } else {
            switch (loginType) {
                case 1:
                    refreshInterval = 180 * 60 * 1000;
                    break;
                case 2:
                case 3:
                case 50:
                case 51:
                case -1:
                    refreshInterval = 60 * 60 * 1000;
                    break;
                case 0:
                case 9:
                default:
                    refreshInterval = 24 * 60 * 60 * 1000;
                    break;
            }
        }
    }

    /**
     * 按登录类型设置刷新间隔，可选立即刷新一次，并设置下一次定时刷新
     */
    public static void scheduleTokenRefresh(Context context, int loginType,
                                            boolean needRefreshNowWhenStart,
                                            boolean isCosLogin,
                                            boolean isTriggerByOutOfDate) {
        try {
            initAlarmManager(context);
            updateRefreshInterval(loginType, isCosLogin);
            // Only this immediate broadcast carries the out-of-date flag; the scheduled one leaves
            // it out, so the receiver reads false.
            if (needRefreshNowWhenStart) {
                //立即触发一次刷新
                Intent refreshA = new Intent(context, TokenRefreshReceiver.class);
                refreshA.putExtra("type", loginType);
                refreshA.putExtra("isTriggerByOutOfDate", isTriggerByOutOfDate);
                RelationBootMonitor.sendBroadcast(context, refreshA);
            }

            // Schedule the next refresh after the refresh interval
            Intent intent = new Intent(context, TokenRefreshReceiver.class);
            intent.putExtra("type", loginType);
            // PendingIntent matching ignores extras, so with request code 0 this intent matches
            // the previously scheduled one whatever its type. That lets cancel remove the old
            // alarm before the new one is set.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            alarmManager.cancel(sender);
            // Elapsed realtime keeps counting during deep sleep. For example, at a current time of
            // 1,000,000 with a 1 h interval, the alarm fires at 4,600,000.
            long firstTime = SystemClock.elapsedRealtime();
            firstTime += refreshInterval;
            // On M and above the exact alarm can fire in Doze. On KITKAT through L it is still
            // exact but one-shot, and only older versions repeat at the interval.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, sender);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, sender);
            } else {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, refreshInterval, sender);
            }
        } catch (Exception e) {
            Logger.d("LoginService", e.toString(), true);
        }

    }

    /**
     * 定时更新器的Broadcast，响应此广播后，开始更新当前账号
     *
     */
    public static class TokenRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // A missing type reads as -1; it is used only for logging here.
            final int type = intent.getIntExtra("type", -1);
            final boolean isTriggerByOutOfDate = intent.getBooleanExtra("isTriggerByOutOfDate", false);
            Logger.i("TokenRefreshReceiver", "[onReceive] invoked. type = " + type + " triggerByOutOfDate = " + isTriggerByOutOfDate, true);
            //如果已经登录，就重新刷新token
            if (LoginClientManager.getInstance().isServerLoggedIn()) {
                LoginClientManager.getInstance().refreshToken(context, isTriggerByOutOfDate);
            }
        }
    }


}
