/*
 * Routes statistics events. Clicks and Activity or Fragment lifecycle events become ExposureInfo
 * passed to the EventStatusListener, while view and page events are queued on a dedicated handler
 * thread. Those queued events are dispatched only when the DisplayPageStatus is not rebuilding its
 * page list. Page events are drained before view events, so view exposures see the updated page
 * chain. Activity and Fragment create or resume mark the status as refreshing and schedule a
 * rebuild 100 ms later. onRefreshEnd then posts a drain 100 ms later, guarded by idle so only one
 * drain is pending. Pause, hide and detach events also close dwell-time records.
 */
package com.qq.reader.statistics.analyze;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.qq.reader.statistics.TagBinder;
import com.qq.reader.statistics.analyze.event.EventDataPool;
import com.qq.reader.statistics.analyze.event.ExposureEventBundle;
import com.qq.reader.statistics.analyze.event.ExposureEventType;
import com.qq.reader.statistics.analyze.event.ExposureInfoCreator;
import com.qq.reader.statistics.cache.PageCache;
import com.qq.reader.statistics.cache.ViewCache;
import com.qq.reader.statistics.exposurable.ExposureInfo;
import com.qq.reader.statistics.exposurable.PageInfo;
import com.qq.reader.statistics.utils.LogUtil;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExposureInfoAnalyzer implements CommitAble<Object, ExposureEventType>, DisplayPageStatus.RefreshListener {
    private static final String TAG = "ExposureInfoAnalyzer";
    /**
     * Ordered, de-duplicated queues. They are filled by posted runnables and drained by
     * dispatchRunnable, all on the handler thread.
     */
    private final LinkedHashSet<ExposureEventBundle> viewEvents;
    private final LinkedHashSet<ExposureEventBundle> pageEvents;
    private EventStatusListener listener;
    private DisplayPageStatus pageStatus;

    private Handler handler;
    /**
     * handleEvent removes this runnable before reposting it, so a burst of lifecycle events within
     * 100 ms triggers one rebuild.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            pageStatus.scheduleRefresh(ExposureInfoAnalyzer.this);
        }
    };
    /**
     * True when no drain is pending. onRefreshEnd sets it to false as it posts, and
     * dispatchRunnable sets it back to true at its end.
     */
    private AtomicBoolean idle = new AtomicBoolean(true);
    private Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            // While a rebuild runs nothing is drained, and the events wait for the next
            // onRefreshEnd.
            if (!pageStatus.isRefreshing()) {
                synchronized (pageEvents) {
                    if (!pageEvents.isEmpty()) {
                        Iterator<ExposureEventBundle> iterator = pageEvents.iterator();
                        while (iterator.hasNext()) {
                            ExposureEventBundle bundle = iterator.next();
                            ExposureEventType type = bundle.type;
                            Object target = bundle.source;
                            dispatchEvent(target, type);
                            iterator.remove();
                            EventDataPool.recycleBundle(bundle);
                            // If a new rebuild starts mid-drain, the loop stops and the rest of
                            // the events wait for that rebuild's onRefreshEnd.
                            if (pageStatus.isRefreshing()) {
                                break;
                            }
                        }
                    }
                }
                synchronized (viewEvents) {
                    if (!viewEvents.isEmpty()) {
                        Iterator<ExposureEventBundle> iterator = viewEvents.iterator();
                        while (iterator.hasNext()) {
                            ExposureEventBundle bundle = iterator.next();
                            ExposureEventType type = bundle.type;
                            Object target = bundle.source;
                            dispatchEvent(target, type);
                            iterator.remove();
                            EventDataPool.recycleBundle(bundle);
                            if (pageStatus.isRefreshing()) {
                                break;
                            }
                        }
                    }
                }
            }
            // Reset even when nothing was drained, so the next onRefreshEnd can post again.
            idle.set(true);
        }
    };

    public ExposureInfoAnalyzer(DisplayPageStatus state, EventStatusListener listener) {
        this.viewEvents = new LinkedHashSet<>();
        this.pageEvents = new LinkedHashSet<>();
        this.pageStatus = state;
        this.listener = listener;
        // A dedicated looper thread keeps queuing and dispatch off the thread that reports the
        // events.
        HandlerThread thread = new HandlerThread("statistics-core-action-handler");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }


    private void postPageEvent(final Object target, final ExposureEventType type) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ExposureEventBundle data = EventDataPool.obtainBundle(target, type);
                // add fails when an equal bundle is already queued. Removing and re-adding moves
                // the newer bundle to the end of the order. If the remove also fails, the new
                // bundle goes back to the pool.
                if (!pageEvents.add(data)) {
                    if (pageEvents.remove(data)) {
                        pageEvents.add(data); //快速连续的相同事件后者覆盖前者
                    } else {
                        EventDataPool.recycleBundle(data);
                    }
                }
            }
        });

    }

    private void postViewEvent(final Object target, final ExposureEventType type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                //快速连续的相同事件后者覆盖前者
                ExposureEventBundle data = EventDataPool.obtainBundle(target, type);
                if (!viewEvents.add(data)) {
                    if (viewEvents.remove(data)) {
                        viewEvents.add(data);
                    } else {
                        EventDataPool.recycleBundle(data);
                    }
                }
            }
        });
    }

    private void dispatchEvent(Object target, ExposureEventType type) {
        listener.onEventOccurred(type, target);
        // A pause closes the page's dwell time, and a copy is reported as UPLOAD_TIME only when
        // markDisappeared returns true.
        if (type == ExposureEventType.FRAG_PAUSE || type == ExposureEventType.ACT_PAUSE) {
            //统一处理 Activity、Fragment 暂停，上报停留时间
            ExposureInfo info = PageCache.getInstance().getPageByObject(target);
            if (info != null) {
                if (info.markDisappeared()) {
                    //标记消失时间，成功后上报
                    listener.onExposureInfo(ExposureEventType.UPLOAD_TIME, info.copy());
                }
            }
        } else if (type == ExposureEventType.VIEW_HIDE || type == ExposureEventType.VIEW_DETACH) {
            // View events carry a View as their source.
            View v = (View) target;
            // Only views flagged by TagBinder.setNeedExposureTime get a dwell-time report.
            if (TagBinder.isNeedExposureTime(v)) {
                ExposureInfo info = ViewCache.getInstance().getViewInfo(v);

                if (info != null) {
                    if (info.markDisappeared()) {
                        //完成了标记 然后再上报
                        listener.onExposureInfo(ExposureEventType.UPLOAD_TIME, info.copy());
                    }
                }
            }

        }
        // After any dwell-time report, the event's own exposure record is sent if the creator
        // returns one.
        ExposureInfo exposureInfo = ExposureInfoCreator.createExposureInfo(target, type, pageStatus);
        if (exposureInfo != null) {
            listener.onExposureInfo(type, exposureInfo);
        }

    }

    /**
     * Reached from DisplayPageStatus on the main thread and directly from handleEvent. getAndSet
     * lets only the first caller post, so at most one dispatchRunnable is queued.
     */
    @Override
    public void onRefreshEnd() {
        //回调是异步执行的，可能会有多个
        if (idle.getAndSet(false)) {
            //有空闲则继续
            handler.postDelayed(dispatchRunnable, 100L);
        }
    }

    @Override
    public void onRefreshStart() {
    }

    /**
     * Runs on the caller's thread. Clicks are handled right away, lifecycle work is posted to the
     * handler thread, and view and page events are queued for the next drain.
     */
    public void handleEvent(final Object target, final ExposureEventType type) {
        //如果是生命周期resume将生命周期方法直接分发出去
        if (type == ExposureEventType.ACT_CREATE || type == ExposureEventType.ACT_RESUME) {
            // Cancels any pending rebuild so the new one replaces it. Marking the status as
            // refreshing right away holds back the queued dispatch until the rebuild has run.
            handler.removeCallbacks(refreshRunnable);
            pageStatus.markRefreshing();
            //更新【当前页面】信息 与构建可见页面链信息一起操作
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onEventOccurred(type, target);
                    ExposureInfo info = ExposureInfoCreator.createExposureInfo(target, type, pageStatus);

                    // The record is cast to PageInfo and becomes the page that DisplayPageStatus
                    // rebuilds from.
                    pageStatus.setCurrentPage((PageInfo) info);
                    listener.onExposureInfo(type, info);
                    // The flag is false here only if a rebuild already finished, so the drain is
                    // started directly.
                    if (!pageStatus.isRefreshing()) {
                        //如果已经不需要刷新 说明没有在刷新，这里马上处理事件
                        onRefreshEnd();
                    }
                }
            });
            handler.postDelayed(refreshRunnable, 100L);
        } else if (type == ExposureEventType.FRAG_CREATE || type == ExposureEventType.FRAG_RESUME) {
            handler.removeCallbacks(refreshRunnable);
            pageStatus.markRefreshing();
            // Fragment resume only triggers the rebuild, while create is also reported right away.
            if (type == ExposureEventType.FRAG_CREATE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onEventOccurred(type, target);
                        ExposureInfo info = ExposureInfoCreator.createExposureInfo(target, type, pageStatus);
                        listener.onExposureInfo(type, info);
                    }
                });
            }
            handler.postDelayed(refreshRunnable, 100L);
        } else if (type == ExposureEventType.VIEW_CLICK) {
            // Clicks skip the queue and are reported synchronously on the calling thread.
            LogUtil.logInfo(TAG, "主线程处理点击事件开始");

            listener.onEventOccurred(type, target);
            ExposureInfo info = ExposureInfoCreator.createExposureInfo(target, type, pageStatus);
            listener.onExposureInfo(type, info);

            LogUtil.logInfo(TAG, "主线程处理点击事件结束");
        }

        // Depends on enum declaration order: every type whose ordinal lies between VIEW_ATTACH and
        // VIEW_HIDE is queued as a view event.
        if (type.ordinal() >= ExposureEventType.VIEW_ATTACH.ordinal() && type.ordinal() <= ExposureEventType.VIEW_HIDE.ordinal()) {
            postViewEvent(target, type);
            if (!pageStatus.isRefreshing()) {
                //如果view确定不在刷新任务中，就可以直接做分发工作了
                onRefreshEnd();
            }
        } else if (type == ExposureEventType.PAGE_REFRESH
                || type == ExposureEventType.PAGE_LAYOUT
                || (type.ordinal() >= ExposureEventType.ACT_CREATE.ordinal() && type.ordinal() <= ExposureEventType.FRAG_DESTROY.ordinal())) {
            // The Activity and Fragment lifecycle ordinal range overlaps the branches above, so
            // those events are queued here as well as handled there.
            postPageEvent(target, type);
            if (!pageStatus.isRefreshing()) {
                //如果页面确定不在刷新任务中，就可以直接做分发工作了
                onRefreshEnd();
            }
        }
    }
}
