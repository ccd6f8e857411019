/*
 * Static pools that reuse ViewInfo and ExposureEventBundle objects, while PageInfo is always
 * created fresh and recyclePageInfo does nothing. An obtain call takes a pooled instance while
 * holding that queue's lock, or builds a new one, and then binds it to the new target. A recycle
 * call resets the object and queues it again unless the pool already holds 1000. The counters
 * count only instances ever created, not reuses, and are logged on each obtain.
 */
package com.qq.reader.statistics.analyze.event;

import com.qq.reader.statistics.exposurable.PageInfo;
import com.qq.reader.statistics.exposurable.ViewInfo;
import com.qq.reader.statistics.utils.LogUtil;

import java.util.LinkedList;
import java.util.Queue;

public class EventDataPool {

    private static final Queue<ViewInfo> viewInfoPool = new LinkedList<>();

    private static final Queue<ExposureEventBundle> bundlePool = new LinkedList<>();

    private static int viewCount;

    private static int pageCount;

    private static int bundleCount;

    private static void logCounts() {
        LogUtil.logInfo("EventDataFactory", "PAGE = " + pageCount + " VIEW = " + viewCount + " BUNDLE = " + bundleCount);
    }

    public static ExposureEventBundle obtainBundle(Object source, ExposureEventType type) {
        ExposureEventBundle bundle = null;
        synchronized (bundlePool) {
            if (!bundlePool.isEmpty()) {
                bundle = bundlePool.remove();
            }
        }
        if (bundle == null) {
            bundle = new ExposureEventBundle(source, type);
            bundleCount++;
        } else {
            // A reused bundle was cleared when it was recycled, so both fields must be set again
            // here.
            bundle.source = source;
            bundle.type = type;
        }
        logCounts();
        return bundle;
    }

    public static void recycleBundle(ExposureEventBundle bundle) {
        synchronized (bundlePool) {
            // The bundle is cleared before the size check, so one that is dropped because the pool
            // is full still lets go of its source.
            bundle.clear();
            if (bundlePool.size() < 1000) {
                bundlePool.add(bundle);
            }
        }
    }

    public static PageInfo obtainPageInfo(Object target) {
        return new PageInfo(target);
    }

    public static void recyclePageInfo(PageInfo pageInfo) {
    }

    public static ViewInfo obtainViewInfo(Object target) {
        ViewInfo viewInfo = null;
        synchronized (viewInfoPool) {
            if (!viewInfoPool.isEmpty()) {
                viewInfo = viewInfoPool.remove();
            }
        }
        if (viewInfo == null) {
            viewInfo = new ViewInfo(target);
            viewCount++;
        } else {
            viewInfo.setTarget(target);
        }
        logCounts();
        return viewInfo;
    }

    public static void recycleViewInfo(ViewInfo viewInfo) {
        synchronized (viewInfoPool) {
            viewInfo.reset();
            if (viewInfoPool.size() < 1000) {
                viewInfoPool.add(viewInfo);
            }
        }
    }
}
