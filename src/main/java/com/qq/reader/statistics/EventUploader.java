/*
 * Turns page and view exposure notifications into batched statistics events and hands them to the
 * configured reporter. onExposureInfo runs on the caller's thread. It records resumed pages,
 * refresh requests and visible-time requests in three synchronized collections, then posts one of
 * three Runnables to a private HandlerThread, so collection, refresh and time uploads run one
 * after another on that thread. The delayed collect task walks the pages from DisplayPageStatus,
 * checks the on-screen geometry of each pending page and cached view, builds shown events and
 * reports them in one batch. Click path info skips the reporter and goes straight to the callback
 * carried by the ViewInfo.
 */
package com.qq.reader.statistics;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.qq.reader.statistics.analyze.DisplayPageStatus;
import com.qq.reader.statistics.analyze.EventStatusListener;
import com.qq.reader.statistics.analyze.entity.ViewAttributionInfo;
import com.qq.reader.statistics.analyze.entity.ViewPathInfo;
import com.qq.reader.statistics.analyze.event.EventDataPool;
import com.qq.reader.statistics.analyze.event.ExposureEventType;
import com.qq.reader.statistics.cache.ViewCache;
import com.qq.reader.statistics.exposurable.ExposureInfo;
import com.qq.reader.statistics.exposurable.PageInfo;
import com.qq.reader.statistics.exposurable.ViewInfo;
import com.qq.reader.statistics.utils.LogUtil;
import com.qq.reader.statistics.utils.MD5Util;
import com.qq.reader.statistics.utils.PathInfoCallback;
import com.qq.reader.statistics.utils.WindowPageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class EventUploader implements EventStatusListener {
    private static final String TAG = "EventUploader";
    /**
     * Supplies the visible page list, the visible screen rect and the refreshing flag; every
     * collect pass and every scheduleCollect call consult it.
     */
    private DisplayPageStatus displayPageStatus;

    //显示集合，等待上报的页面
    private final Set<PageInfo> pendingPages;

    // 显示停留时间
    private final Set<ExposureInfo> pendingTimeSet;

    //放置有其他事件
    private final Map<ExposureInfo, ExposureEventType> pendingOtherEvents ;

    /**
     * Bound to the looper of the HandlerThread started in the constructor, so every scheduled task
     * runs on that one thread and no two tasks overlap.
     */
    private Handler handler;
    private Configuration configuration;

    /**
     * Each collection is wrapped in a synchronized view because it is filled on the caller's
     * thread and drained on the uploader thread; iterating still needs an explicit lock, which the
     * tasks take. The configuration reference is read once here, while the reporter is looked up
     * again at each report.
     */
    public EventUploader(DisplayPageStatus displayPageStatus) {
        this.displayPageStatus = displayPageStatus;
        pendingPages = Collections.synchronizedSet(new LinkedHashSet<>());
        pendingTimeSet = Collections.synchronizedSet(new LinkedHashSet<>());
        pendingOtherEvents = Collections.synchronizedMap(new LinkedHashMap<>());
        configuration = StatisticsManager.getInstance().configuration;
        HandlerThread ht = new HandlerThread("statistics-core-uploader");
        // The thread is started before its looper is requested, because getLooper waits for a
        // started thread to create one.
        ht.start();
        handler = new Handler(ht.getLooper());
    }

    @Override
    public void onEventOccurred(ExposureEventType eventType, Object params) {
    }

    /**
     * Dispatches on the event type, then schedules a collect pass when any tracking flag is on and
     * pendingCount shows unprocessed resumes or view shows. Every exception, including a failed
     * cast of exposureInfo to PageInfo or ViewInfo, is printed and swallowed so the caller is
     * never interrupted.
     */
    @Override
    public void onExposureInfo(ExposureEventType eventType, ExposureInfo exposureInfo) {
        try {
            switch (eventType) {
                // A resumed page is queued for a shown event only while exposure tracking is on;
                // the set ignores a second add of an equal PageInfo, but pendingCount still
                // increments.
                case ACT_RESUME: {
                    if (configuration.exposureTrackingEnabled) {
                        pendingPages.add((PageInfo) exposureInfo);
                        pendingCount++;
                    }
                    break;
                }
                case FRAG_RESUME: {
                    if (configuration.exposureTrackingEnabled) {
                        pendingPages.add((PageInfo) exposureInfo);
                        pendingCount++;
                    }
                    break;
                }
                // Refreshes leave pendingCount alone and go through the separate
                // OtherEventUploader queue.
                case PAGE_REFRESH:
                    scheduleOtherEvent(exposureInfo, eventType);
                    break;
                // Views only raise the counter; the collect pass finds them through ViewCache, not
                // through a pending set.
                case VIEW_SHOW:
                case VIEW_ATTACH:
                    pendingCount++;
                    break;
                // Builds path digests for the clicked view and hands them to the ViewInfo's
                // callback synchronously. No page is passed to calculateViewPath, so a view that
                // is not click-trackable takes its page path from its own source tag.
                case VIEW_CLICK:
                    PathInfoCallback callback = exposureInfo.getCallback();
                    if (callback != null) {
                        try {
                            ViewInfo views = (ViewInfo) exposureInfo;
                            ViewAttributionInfo attributionInfo = views.getAttribution();
                            String paths[] = calculateViewPath(null,views);
                            String vp = paths[0];
                            String pp = paths[1];
                            ViewPathInfo pathInfo;
                            //获取外部传进来的回调，获取点击实际路径信息传递出去
                            if (Constants.debug) {
                                // Debug builds also carry the raw paths, and the raw location path
                                // for click-trackable views; release builds carry only MD5
                                // digests.
                                pathInfo = new ViewPathInfo(MD5Util.md5(vp, ""),
                                        MD5Util.md5(pp, ""), vp, pp, attributionInfo.getIndexInParent());
                                if (views.isClickTrackable()) {
                                    pathInfo.digestLocationPath = MD5Util.md5(views.getPathId(), "");
                                    pathInfo.locationPath = views.getPathId();
                                }
                            } else {
                                pathInfo = new ViewPathInfo(MD5Util.md5(vp, ""),
                                        MD5Util.md5(pp, ""), attributionInfo.getIndexInParent());
                                if (views.isClickTrackable()) {
                                    pathInfo.digestLocationPath =
                                            MD5Util.md5(views.getPathId(), "");
                                }
                            }
                            // fakePageRoot is true when the clicked view itself carries the
                            // binding tag, the same case in which calculateViewPath gives an empty
                            // view path.
                            if (views.isClickTrackable()) {
                                pathInfo.fakePageRoot = WindowPageUtil.hasBindingTag(
                                        (View) exposureInfo.getTarget());
                            }
                            if (configuration.verbose) {
                                ExposureInfo pageInfo = ((ViewInfo) exposureInfo).getPage();
                                if (pageInfo != null) {
                                    Object host = pageInfo.getTarget();
                                    if (host != null) {
                                        pathInfo.setOwnerName(host.getClass()
                                                .getSimpleName());
                                    }
                                }
                            }
                            callback.onPathInfo(pathInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs whether or not a callback existed or the path build failed, so after
                    // every click the callback is dropped and the ViewInfo goes back to
                    // EventDataPool.
                    exposureInfo.setCallback(null);
                    EventDataPool.recycleViewInfo((ViewInfo) exposureInfo);
                    break;
                case UPLOAD_TIME:
                    scheduleTimeUpload(exposureInfo);
                    break;
                // Dropping a destroyed page stops a later collect pass from emitting a shown event
                // for it; removing a page that is not queued has no effect.
                case ACT_DESTROY:
                case FRAG_DESTROY:
                    pendingPages.remove((PageInfo) exposureInfo);
                    break;
            }
            // Gate for the debounced collect pass. Example: with only loggingEnabled set, an
            // ACT_RESUME leaves pendingCount at zero and schedules nothing, while a VIEW_SHOW
            // raises it to one and schedules a pass.
            if ((
                    configuration.autoTrackEnabled
                            || configuration.loggingEnabled
                            || configuration.exposureTrackingEnabled
            ) && pendingCount > 0) {
                scheduleCollect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns {viewPath, pagePath}. A click-trackable view uses its attribution path and its own
     * source tag, with an empty view path when the view carries the binding tag. Any other view
     * prefixes its attribution path with the page's source tag. It falls back to the view's own
     * tag when page is null, and to "unknown page path " when that is empty. Example: page tag
     * "Home" and attribution path "/list/2" give {"Home/list/2", "Home"}.
     */
    private String[] calculateViewPath(PageInfo page,ViewInfo view) {
        ViewAttributionInfo attributionInfo = view.getAttribution();
        String vp = null;
        String pp = null;
        if(view.isClickTrackable()){
            if (WindowPageUtil.hasBindingTag((View) view.getTarget())) {
                LogUtil.logInfo("SPIDER","calculateViewPath find fake page vp=null");
                vp = "";
            } else {
                vp = attributionInfo.getViewPath();
            }
            pp = view.getSourceTag();
        }else {
            String pagePath = "";
            if(page!=null) {
                pagePath = page.getSourceTag();
            } else {
                pagePath = view.getSourceTag();
            }
            if(TextUtils.isEmpty(pagePath)) {
                // The fallback keeps its trailing space, which then becomes part of the
                // concatenated view path and of its digest.
                pagePath = "unknown page path ";
                pp = pagePath;
            } else {
                pp = pagePath;
            }
            vp = pp + attributionInfo.getViewPath();
        }

        return new String[]{vp,pp};
    }

    /**
     * Queues a duration upload only when the time returned by consumeVisibleTime(false) exceeds
     * minVisibleTimeMs and the info already carries an event. Removing before posting keeps at
     * most one PageTimeUploader run queued, and that run drains every info gathered so far.
     * Example: 30 is dropped, 120 is queued.
     */
    public void scheduleTimeUpload(ExposureInfo exposureInfo) {
        long oldTime = exposureInfo.consumeVisibleTime(false);
        Event event = exposureInfo.getEvent();
        if (oldTime > minVisibleTimeMs && event != null) {
            pendingTimeSet.add(exposureInfo);
            handler.removeCallbacks(uploadTimeTask);
            handler.post(uploadTimeTask);
        }
    }

    private PageTimeUploader uploadTimeTask = new PageTimeUploader();

    /**
     * Resume and view-show notifications since the last collect pass began; incremented on the
     * caller's thread and reset to zero on the uploader thread.
     */
    private int pendingCount = 0;
    /**
     * Each task instance is reused so that removeCallbacks can cancel an earlier post of it.
     */
    private EventDataCollectTask triggerTask = new EventDataCollectTask();
    private OtherEventUploader updateTask = new OtherEventUploader();

    /**
     * Debounces collection: each call cancels the queued pass and, unless a page refresh is in
     * progress, posts a new one delayed by configuration.maxBatchSize milliseconds, so a burst of
     * events yields one pass once it goes quiet. During a refresh the queued pass is cancelled and
     * none is posted; the next qualifying event after the refresh schedules it.
     */
    private void scheduleCollect() {
        handler.removeCallbacks(triggerTask);
        if (!displayPageStatus.isRefreshing()) {
            handler.postDelayed(triggerTask, configuration.maxBatchSize);
        }
    }

    /**
     * Records split times for each collect pass and writes them to the log at its end.
     */
    private DebugTimingLogger timings = new DebugTimingLogger(TAG, "");

    /**
     * Threshold compared with the visible time in scheduleTimeUpload; only values strictly above
     * 50 are uploaded.
     */
    private int minVisibleTimeMs = 50;

    /**
     * Drains pendingOtherEvents while holding its lock, which iterating a synchronized map
     * requires, and reports the built events after releasing it. Every entry is removed whatever
     * its type, but only PAGE_REFRESH produces events. The map is keyed by ExposureInfo, so
     * several refreshes of one info before this runs give a single event.
     */
    private class OtherEventUploader implements Runnable {

        @Override
        public void run() {
            List<Event> eventList = new ArrayList<>();
            synchronized (pendingOtherEvents){
                for (Iterator<Map.Entry<ExposureInfo, ExposureEventType>> iterator =
                     pendingOtherEvents.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<ExposureInfo, ExposureEventType> entry = iterator.next();
                    ExposureInfo exposureInfo = entry.getKey();
                    ExposureEventType eventType = entry.getValue();
                    switch (eventType) {
                        case PAGE_REFRESH :
                            collectRefreshEvent(exposureInfo, eventList);
                            break;
                    }
                    iterator.remove();
                }
            }

            int count = eventList.size();
            if (count > 0) {
                StatisticsManager.getInstance().configuration.reporter.report(eventList.toArray(new Event[count]));
            }
        }

        /**
         * Builds a "refresh" event for a page host from its content view or fragment root, or for
         * a view host from its computed paths. A page without a view, or a view whose event cannot
         * be built, adds nothing.
         */
        private void collectRefreshEvent(ExposureInfo exposureInfo, List<Event> eventList) {
            Object host = exposureInfo.getTarget();
            if (host instanceof Activity || host instanceof Fragment) {
                View view = null;
                if (host instanceof Activity) {
                    try {
                        view = ((Activity) host).findViewById(android.R.id.content);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    view = ((Fragment) host).getView();
                }

                if (null != view) {
                    Event eventData = StatisticsTracker.buildPageEvent(view);
                    if (Constants.debug) {
                        eventData.setSourcePagePath(exposureInfo.getSourceTag());
                    }
                    eventData.setPackageName(MD5Util.md5(exposureInfo.getSourceTag(), ""));
                    eventData.setSdkVersion("1.1.4.12_xx");
                    eventData.setEventName("refresh");
                    if (configuration.verbose) {
                        eventData.setOwnerName(host.getClass()
                                .getSimpleName());
                    }
                    // Page refresh events are always reset after building; view events below are
                    // reset only when the view is exposure-tracked.
                    eventData.resetData();
                    eventList.add(eventData);
                }
            } else if (host instanceof View) {
                ViewInfo views = (ViewInfo) exposureInfo;
                PageInfo pageInfo = views.getPage();
                Event eventData = StatisticsTracker.buildEvent((View) exposureInfo.getTarget());
                if (eventData == null) {
                    return;
                }
                // Unlike the click path, the owning page is passed in, so a view that is not
                // click-trackable takes its page path from the page's source tag.
                String paths[] = calculateViewPath(pageInfo,views);
                String vp = paths[0];
                String pp = paths[1];
                if (Constants.debug) {
                    eventData.setSourceViewPath(vp);
                    eventData.setSourcePagePath(pp);
                    if (views.isClickTrackable()) {
                        eventData.setSourceDpPath(views.getPathId());
                    }
                    eventData.setViewTarget((View) views.getTarget());
                }
                eventData.setUiName(MD5Util.md5(vp, ""));
                eventData.setPackageName(MD5Util.md5(pp, ""));
                eventData.setPosition(views.getAttribution().getIndexInParent());
                eventData.setSdkVersion("1.1.4.12_xx");
                eventData.setEventName("refresh");
                if (views.isClickTrackable()) {
                    eventData.setLocation(MD5Util.md5(views.getPathId(), ""));
                }
                if (configuration.verbose && pageInfo != null) {
                    Object page = pageInfo.getTarget();
                    if (page != null) {
                        eventData.setOwnerName(page.getClass()
                                .getSimpleName());
                    }
                }
                if (views.isExposureTracked()) {
                    eventData.resetData();
                }
                eventList.add(eventData);
            }
        }
    }

    /**
     * Performs one collect pass over the visible pages. A page is tried only while it is still in
     * pendingPages. Its shown flag is set atomically before the attempt and then overwritten with
     * the outcome, so a page or view that was not yet visible is retried on a later pass and one
     * that succeeded is skipped. When auto tracking is on, cached views are checked on every
     * visible page. The pass stops as soon as a refresh begins and reports what it gathered so
     * far.
     */
    private class EventDataCollectTask implements Runnable {
        @Override
        public void run() {
            // Reset first so that notifications arriving during this pass schedule a fresh one.
            pendingCount = 0;
            timings.reset();
            if (displayPageStatus.isRefreshing()) {
                return;
            }

            // A single Rect is reused by every geometry check in the pass; each check empties it
            // before use.
            Rect areaCache = new Rect();
            List<Event> cachingEventList = new ArrayList<>();
            LinkedList<PageInfo> visiblePageList = displayPageStatus.getPages();
            timings.addSplit("拷贝显示界面");
            for (PageInfo pageInfo : visiblePageList) {
                if (pendingPages.contains(pageInfo) && !pageInfo.shown.getAndSet(true)) {
                    boolean shown = trackPageShown(pageInfo, areaCache, cachingEventList);
                    pageInfo.shown.set(shown);
                }

                if (configuration.autoTrackEnabled) {
                    Set<ViewInfo> viewSet = ViewCache.getInstance().getViewInfos(pageInfo);
                    if (viewSet != null) {
                        // Held while iterating so that code synchronizing on the same set cannot
                        // change it mid-loop.
                        synchronized (viewSet) {
                            for (ViewInfo itemViewInfo : viewSet) {
                                if (!itemViewInfo.shown.getAndSet(true)) {
                                    boolean shown =
                                            trackViewShown(pageInfo, itemViewInfo,
                                                    areaCache, cachingEventList);
                                    itemViewInfo.shown.set(shown);
                                }
                                // A refresh that starts mid-pass ends the view loop, and the page
                                // loop below then ends too.
                                if (displayPageStatus.isRefreshing()) {
                                    break;
                                }
                            }
                        }
                    }
                }
                if (displayPageStatus.isRefreshing()) {
                    break;
                }
            }
            timings.addSplit("遍历显示界面结束");
            int size = cachingEventList.size();
            if (size > 0) {
                IEventReporter reporter = StatisticsManager.getInstance()
                        .configuration
                        .reporter;
                reporter.report(cachingEventList.toArray(new Event[size]));
            }
            // Runs after every pass, even one that reported nothing.
            cleanupPageSet();
            timings.addSplit("上报task执行完毕");
            timings.dumpToLog();
        }
    }

    /**
     * Turns every queued info into a "time" event whose duration is the visible time from
     * consumeVisibleTime(true), then removes it. The set's lock is held through the report, so an
     * add in scheduleTimeUpload waits until this run finishes. Nothing is reported when the set
     * was empty or no reporter is configured, yet the drained infos are still removed.
     */
    private class PageTimeUploader implements Runnable {
        @Override
        public void run() {
            synchronized (pendingTimeSet) {
                List<Event> eventList = new ArrayList<>();
                for (Iterator<ExposureInfo> iterator = pendingTimeSet.iterator(); iterator.hasNext(); ) {
                    ExposureInfo exposureInfo = iterator.next();
                    Event eventData = exposureInfo.getEvent();
                    eventData.updateEventName("time", true);
                    eventData.setDuration(String.valueOf(exposureInfo.consumeVisibleTime(true)));
                    if (configuration.verbose) {
                        Object target = exposureInfo.getTarget();
                        // For a view, the owner is the class of its page's target rather than of
                        // the view itself.
                        if (exposureInfo instanceof ViewInfo) {
                            PageInfo page = ((ViewInfo) exposureInfo).getPage();
                            target = page != null ? page.getTarget() : null;
                        }
                        if (target != null) {
                            eventData.setOwnerName(target.getClass()
                                    .getSimpleName());
                        }
                    }
                    eventList.add(eventData);
                    iterator.remove();
                }
                int size = eventList.size();
                IEventReporter reporter =
                        StatisticsManager.getInstance().configuration.reporter;
                if (size > 0 && reporter != null) {
                    reporter.report(eventList.toArray(new Event[size]));
                }
            }
        }
    }

    /**
     * Sweeps pendingPages on every eleventh call: the counter runs from 1 to 10 with no work, and
     * the eleventh call resets it to zero and removes entries that are null or whose target is
     * null. The lock is taken because iterating a synchronized set needs it.
     */
    private void cleanupPageSet() {
        //Do cleanup logic.
        if (refreshCounter.incrementAndGet() > 10) {
            refreshCounter.set(0);
            synchronized (pendingPages) {
                for (Iterator<PageInfo> iterator = pendingPages.iterator(); iterator.hasNext();) {
                    PageInfo pageInfo = iterator.next();
                    if (pageInfo == null || pageInfo.getTarget() == null) {
                        iterator.remove();
                    }
                }
            }

        }
    }

    /**
     * Counts collect passes for cleanupPageSet; touched only from the uploader thread.
     */
    private AtomicInteger refreshCounter = new AtomicInteger();


    /**
     * Returns false, so the caller clears the view's shown flag and retries later, when the view
     * has no global visible rect, fails isViewVisible, is not attached per TagBinder, has neither
     * a view path nor click tracking, or yields no event. Otherwise it returns true, including
     * after a caught exception, which keeps the flag set. An event already held by the ViewInfo is
     * reused instead of being built anew.
     */
    private boolean trackViewShown(PageInfo pageInfo, ViewInfo viewInfo, Rect rect,
                                   List<Event> eventList) {
        try {
            View view = (View) viewInfo.getTarget();
            // Cleared because the same Rect is shared by every check in the pass.
            rect.setEmpty();
            if (view.getGlobalVisibleRect(rect)) {
                if (isViewVisible(rect, (View) viewInfo.getTarget())) {
                    if (!TagBinder.isAttached(view)) {
                        return false;
                    }
                    if (TextUtils.isEmpty(viewInfo.getAttribution().getViewPath()) && !viewInfo.isClickTrackable()) {
                        return false;
                    }
                    try {
                        Event eventData = null;
                        eventData = viewInfo.getViewEvent();
                        String vp = "";
                        String pp = "";
                        if (eventData == null) {
                            eventData = StatisticsTracker.buildEvent(view);
                        }
                        if (eventData == null) {
                            return false;
                        }
                        String paths[] = calculateViewPath(pageInfo,viewInfo);
                        vp = paths[0];
                        pp = paths[1];
                        if (Constants.debug) {
                            eventData.setSourceViewPath(vp);
                            eventData.setSourcePagePath(pp);
                            if (viewInfo.isClickTrackable()) {
                                eventData.setSourceDpPath(viewInfo.getPathId());
                            }
                            eventData.setViewTarget((View) viewInfo.getTarget());
                        }
                        eventData.setUiName(MD5Util.md5(vp, ""));
                        eventData.setPackageName(MD5Util.md5(pp, ""));
                        eventData.setPosition(viewInfo.getAttribution().getIndexInParent());
                        // Second attachment check; a view that is detached here returns false
                        // without its event being added.
                        if (TagBinder.isAttached(view)) {
                            eventData.setSdkVersion("1.1.4.12_xx");
                            eventData.setEventName("shown");
                        } else {
                            return false;
                        }
                        // The event is kept on the ViewInfo for click-trackable views, and for
                        // every view in debug builds.
                        if (viewInfo.isClickTrackable()) {
                            eventData.setLocation(MD5Util.md5(viewInfo.getPathId(), ""));
                            viewInfo.setEvent(eventData);
                        }
                        if (Constants.debug) {
                            viewInfo.setEvent(eventData);
                        }
                        // A fake-upload view still gets its event built, stored and passed to the
                        // lifecycle listener, but is left out of the batch.
                        if (!TagBinder.isFakeUpload(view)) {
                            eventList.add(eventData);
                        }
                        if (configuration.verbose) {
                            ExposureInfo exposureInfo = viewInfo.getPage();
                            if (exposureInfo != null) {
                                Object host = exposureInfo.getTarget();
                                if (host != null) {
                                    eventData.setOwnerName(host.getClass()
                                            .getSimpleName());
                                }
                            }
                        }
                        if (StatisticsManager.getInstance()
                                .lifecycleListener != null) {
                            StatisticsManager.getInstance()
                                    .lifecycleListener
                                    .onViewShown(viewInfo);
                        }
                        // Only exposure-tracked views have their event reset and are marked shown.
                        if ((viewInfo).isExposureTracked()) {
                            eventData.resetData();
                            viewInfo.markShown();
                        }
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
        return true;
    }

    /**
     * A view counts as exposed when its visible rect is non-empty, its left and right edges lie
     * inside the visible area, and the visible area exceeds exposureRatio of the view's full size.
     * Top and bottom are not compared with the visible area. Example: a 200 by 100 view with ratio
     * 0.5 needs more than 10000 visible pixels, so 200 by 51 passes and 200 by 50 fails.
     */
    private boolean isViewVisible(Rect rect, View view) {
        Rect areaVisible = displayPageStatus.getVisibleRect();
        boolean localVisible =
                rect.width() > 0 && rect.height() > 0 && rect.left >= areaVisible.left
                        && rect.right <= areaVisible.right;

        int viewHeight = view.getHeight();
        int viewWidth = view.getWidth();
        localVisible = localVisible
                && rect.width() * rect.height() > viewHeight * viewWidth
                * configuration.exposureRatio;
        return localVisible;
    }

    /**
     * Emits a page "shown" event when the host's root view is on screen, using only the edge test,
     * without the area ratio applied to views. A host that is not an Activity is treated as a
     * Fragment. Any failure, including that cast, is printed and yields false, so the page stays
     * in pendingPages and is retried. On success the page leaves pendingPages, so later passes
     * skip it.
     */
    private boolean trackPageShown(PageInfo pageInfo, Rect rect, List<Event> eventList) {
        try {
            Object host = pageInfo.getTarget();
            View view = null;
            if (host instanceof Activity) {
                try {
                    view = ((Activity) host).findViewById(android.R.id.content);
                } catch (Exception E) {
                    E.printStackTrace();
                }
            } else {
                view = ((Fragment) host).getView();
            }
            if (view == null) {
                return false;
            }
            rect.setEmpty();
            if (view.getGlobalVisibleRect(rect)) {
                if (isRectVisible(rect)) {
                    Event eventData = StatisticsTracker.buildPageEvent(view);
                    if (Constants.debug) {
                        eventData.setSourcePagePath(pageInfo.getSourceTag());
                        eventData.setViewTarget(view);
                    }
                    eventData.setPackageName(MD5Util.md5(pageInfo.getSourceTag(), ""));
                    eventData.setSdkVersion("1.1.4.12_xx");
                    eventData.setEventName("shown");
                    eventList.add(eventData);
                    if (configuration.verbose) {
                        Object target = pageInfo.getTarget();
                        if (target != null) {
                            eventData.setOwnerName(target.getClass()
                                    .getSimpleName());
                        }
                    }
                    pendingPages.remove(pageInfo);
                    if (StatisticsManager.getInstance().lifecycleListener != null) {
                        // In debug builds the event is attached before onPageShown is called; in
                        // all builds it is attached right after.
                        if (Constants.debug) {
                            pageInfo.setEvent(eventData);
                        }
                        StatisticsManager.getInstance()
                                .lifecycleListener
                                .onPageShown(pageInfo);
                    }
                    pageInfo.setEvent(eventData);
                    eventData.resetData();
                    pageInfo.markShown();
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
        return false;
    }

    /**
     * Same edge test as isViewVisible without the exposure ratio: a non-empty rect whose left and
     * right edges lie inside the visible area.
     */
    private boolean isRectVisible(Rect rect) {
        Rect areaVisible = displayPageStatus.getVisibleRect();
        boolean localVisible =
                rect.width() > 0 && rect.height() > 0 && rect.left >= areaVisible.left
                        && rect.right <= areaVisible.right;
        return localVisible;
    }

    /**
     * Putting replaces the type stored for an info that is already queued; removing before posting
     * keeps one OtherEventUploader run queued, and that run drains the whole map.
     */
    private void scheduleOtherEvent(ExposureInfo exposureInfo, ExposureEventType eventType) {
        pendingOtherEvents.put(exposureInfo, eventType);
        handler.removeCallbacks(updateTask);
        handler.post(updateTask);
    }
}
