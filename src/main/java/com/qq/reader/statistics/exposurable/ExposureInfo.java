/*
 * Tracks one exposure target: whether it has been shown or has disappeared, and how long it has
 * been visible in total, measured with SystemClock.elapsedRealtime. onAppear opens a visible
 * interval when isVisible allows it, onDisappear closes it into totalVisibleTime, and copy or
 * consumeVisibleTime hand the accumulated time out. equals and hashCode follow the target, so
 * instances for the same object match in sets. reset clears the fields so the instance can be
 * reused for another target.
 */
package com.qq.reader.statistics.exposurable;

import android.os.SystemClock;

import com.qq.reader.statistics.Event;
import com.qq.reader.statistics.utils.LogUtil;
import com.qq.reader.statistics.utils.PathInfoCallback;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExposureInfo implements ExposureLifeCycle, Cloneable {

    private Object target;
    private Event event;
    /**
     * Set by markShown and onDisappear, cleared by resetShown and clearShown.
     */
    public AtomicBoolean shown = new AtomicBoolean(false);
    private String sourceTag;
    private AtomicBoolean disappeared = new AtomicBoolean(false);
    /**
     * Start of the current visible interval, or 0 when no interval is open.
     */
    private long lastShownTime;
    private long totalVisibleTime;
    private WeakReference<PathInfoCallback> callbackRef;

    public ExposureInfo(Object target) {
        this.target = target;
    }

    /**
     * 累加本次可见时长
     */
    private void accumulateVisibleTime() {
        // Example: an interval opened at 1000 ms and closed at 1600 ms adds 600 to the total and
        // sets lastShownTime back to 0.
        if (lastShownTime > 0) {
            totalVisibleTime += (SystemClock.elapsedRealtime() - lastShownTime);
            lastShownTime = 0;
        }
    }

    public boolean markDisappeared() {
        // Returns true only for the call that changes the flag from false to true; later calls
        // return false until onAppear clears it.
        return !disappeared.getAndSet(true);
    }

    public ExposureInfo copy() {
        // Closing the interval first leaves lastShownTime at 0, so the copy receives 0 and no
        // interval stays open on either object.
        accumulateVisibleTime();
        // The copy has no target, so its equals and hashCode fall back to object identity.
        ExposureInfo copy = new ExposureInfo(null);
        copy.setEvent(event);
        copy.lastShownTime = this.lastShownTime;
        this.lastShownTime = 0;
        // Moves the whole accumulated time into the copy and zeroes it here, so the same time is
        // not handed out twice.
        copy.totalVisibleTime = consumeVisibleTime(true);
        return copy;
    }

    /**
     * 返回累积的可见时间，clear 为 true 时清除
     */
    public long consumeVisibleTime(boolean clear) {
        long time = totalVisibleTime;
        if (clear) {
            totalVisibleTime = 0;
        }
        return time;
    }

    @Override
    public boolean equals(Object obj) {
        // Two infos with equal targets are equal; with a null target only the same instance is
        // equal.
        if (obj instanceof ExposureInfo && target != null) {
            return target.equals(((ExposureInfo) obj).getTarget());
        }
        return super.equals(obj);
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public PathInfoCallback getCallback() {
        if (callbackRef == null) {
            return null;
        }
        return callbackRef.get();
    }

    public Event getEvent() {
        return event;
    }

    @Override
    public int hashCode() {
        if (target != null) {
            return target.hashCode();
        }
        return super.hashCode();
    }

    public Object getTarget() {
        return target;
    }

    public void resetShown() {
        shown.set(false);
    }

    public void clearShown() {
        shown.set(false);
    }

    public void markShown() {
        shown.set(true);
    }

    public void onDisappear() {
        // Disappearing also marks the target as shown.
        shown.set(true);
        disappeared.set(true);
        accumulateVisibleTime();
        LogUtil.logInfo("onDisappear", this   + " : 总可见时间:" + totalVisibleTime);
    }

    public void onAppear() {
        // Only a visible target opens an interval; the base isVisible always returns true, and
        // subclasses check their View.
        if (isVisible()) {
            // A repeated onAppear while an interval is open banks the time so far and restarts it;
            // for example, opened at 1000 and called again at 1400 adds 400 and reopens at 1400.
            if (lastShownTime > 0) {
                totalVisibleTime += (SystemClock.elapsedRealtime() - lastShownTime);
            }
            lastShownTime = SystemClock.elapsedRealtime();
            disappeared.set(false);
        }
    }

    public boolean isVisible() {
        return true;
    }

    /**
     * The disappeared flag is left as it was.
     */
    public void reset() {
        target = null;
        totalVisibleTime = 0;
        lastShownTime = 0;
        sourceTag = null;
        shown.set(false);
        callbackRef = null;
        event = null;
    }

    public void setEvent(Event event) {
        // A null event keeps the previous event; a non-null one is stored as a clone.
        if (event != null) {
            this.event = event.clone();
        }
    }

    public void setSourceTag(String source) {
        this.sourceTag = source;
    }

    public void setCallback(PathInfoCallback callback) {
        // Held weakly, so getCallback returns null once the callback object has been
        // garbage-collected.
        this.callbackRef = new WeakReference<>(callback);
    }

    public void setTarget(Object target) {
        this.target = target;
    }
}
