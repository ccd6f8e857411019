/*
 * Click listener that drops any click arriving within one second of the last accepted click and
 * passes the rest to onNoDoubleClick. Every click, dropped or not, is reported to
 * EventTrackAgent.trackView.
 */
package com.ixlefen.dreamer.common.listener;

import android.view.View;

import com.qq.reader.statistics.EventTrackAgent;

public abstract class INoDoubleOnClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The comparison is strict, so a click exactly 1000 ms after the last accepted one is
        // still dropped.
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
        EventTrackAgent.trackView(v);
    }

    public abstract void onNoDoubleClick(View v);
}
