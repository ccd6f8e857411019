/*
 * Runs onNoDoubleClick at most once per 500 ms, yet passes every click, including dropped ones, to
 * tracking.
 */
package com.tencent.qcloud.tuicore.util;

import android.view.View;

import com.qq.reader.statistics.EventTrackAgent;

import java.util.Calendar;

public abstract class TUINoDoubleOnClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    public abstract void onNoDoubleClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Strictly greater: after a click at 1000, one at 1500 is dropped and 1501 passes; a
        // dropped click leaves lastClickTime unchanged.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
        EventTrackAgent.trackView(v);
    }
}
