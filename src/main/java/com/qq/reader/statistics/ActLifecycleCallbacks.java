/*
 * Derives app-wide state from activity callbacks by counting started and created activities. When
 * the started count rises from zero it reports foreground, when it falls back to zero it reports
 * background, and when the created count falls to zero it reports destruction. Every resume is
 * reported as a change of top activity. Both counters are clamped at zero, so unbalanced callbacks
 * cannot push them negative.
 */
package com.qq.reader.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class ActLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    int startedActivityCount;
    int createdActivityCount;
    private OnAppStateChangedListener stateListener;

    ActLifecycleCallbacks(OnAppStateChangedListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdActivityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A count of zero or less means nothing was visible, so this start is the foreground
        // transition. For example, at 0 the listener is notified and the count becomes 1; a second
        // activity starting at 1 does not notify.
        if (startedActivityCount <= 0) {
            startedActivityCount = 0;
            if (stateListener != null) {
                stateListener.onAppForeground(activity);
            }
        }
        startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (stateListener != null) {
            stateListener.onTopActChanged(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decrements first, then tests. Going from 1 to 0 reports background; a stop with no
        // matching start (0 to -1) also reports and then resets to 0.
        if (--startedActivityCount <= 0) {
            startedActivityCount = 0;
            if (stateListener != null) {
                stateListener.onAppBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Same pattern as stop: the last destroyed activity, or an unmatched destroy, reports
        // onAppDestroyed and leaves the count at 0.
        if (--createdActivityCount <= 0) {
            createdActivityCount = 0;
            if (stateListener != null) {
                stateListener.onAppDestroyed();
            }
        }
    }
}
