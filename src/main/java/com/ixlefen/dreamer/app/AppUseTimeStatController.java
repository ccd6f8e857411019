/*
 * Measures app use time in three-minute slices and submits each slice as a type-104 statistic. A
 * Handler message repeats every 180000 ms. On each tick, unless paused, the time since the last
 * tick is reported and the baseline moves forward. Before the user agreement is accepted, time
 * builds up in pendingUseTime and is added to the first report after acceptance.
 */
package com.ixlefen.dreamer.app;

import android.os.Handler;
import android.os.Message;

import com.qq.reader.common.stat.commstat.StatisticsManager;
import com.qq.reader.component.logger.Logger;
import com.ixlefen.dreamer.common.config.GlobalConfig;

public class AppUseTimeStatController {

    private long lastTimeMillis;

    private boolean paused = false;

    private long pendingUseTime = 0;

    private Handler handler;

    private void reportUseTime(long useTime) {
        Logger.d("AppUseTimeStatController", "usertime:" + useTime, true);
        if (!GlobalConfig.INSTANCE.isAcceptedUserAgreement()) {
            pendingUseTime += useTime;
            return;
        }

        long totalUseTime = useTime;
        if (pendingUseTime > 0) {
            totalUseTime += pendingUseTime;
            pendingUseTime = 0;
        }
        // dt is milliseconds divided by 1000, so 181500 ms gives 181 seconds and the 500 ms
        // remainder is lost; st is the current time in seconds.
        StatisticsManager.getInstance()
                .addParam("dt", (totalUseTime / 1000))
                .addParam("st", System.currentTimeMillis() / 1000)
                .setStatType(104)
                .commit();
    }

    public static class HOLDER {
        static {
            // Loading HOLDER runs this once, building the controller and starting its ticks; the
            // instance stays reachable through its handler's pending message.
            new AppUseTimeStatController();
        }
    }

    private AppUseTimeStatController() {
        if (handler == null) {
            // new Handler() binds to the calling thread's Looper, so HOLDER must first be loaded
            // on a thread that has one.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (!paused) {
                        long current = System.currentTimeMillis();
                        // A clock that moved backwards or not at all reports nothing, yet the
                        // baseline is still reset.
                        if (current > lastTimeMillis) {
                            long userTime = current - lastTimeMillis;
                            reportUseTime(userTime);
                        }

                        lastTimeMillis = current;
                    }
                    if (handler != null) {
                        //延迟发出消息
                        handler.sendEmptyMessageDelayed(99, 180000L);
                    }

                }
            };
        }
        lastTimeMillis = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(99, 180000L);

    }
}
