/*
 * Turns activity, fragment and view events into the ExposureInfo objects that track them, keeping
 * PageCache and ViewCache in step. createExposureInfo switches on the event: page events look up
 * or create a PageInfo keyed by the activity or fragment and bind its root view. View events look
 * up a ViewInfo or attach a new one, and destroy or detach events notify the lifecycle listener,
 * remove the entry and recycle it. attachView resolves the page that owns a view, using
 * getFakePageOwner for views attributed to a window. The result is null when nothing is cached and
 * nothing gets created.
 */
package com.qq.reader.statistics.analyze.event;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.qq.reader.statistics.Constants;
import com.qq.reader.statistics.PathUtil;
import com.qq.reader.statistics.StatisticsManager;
import com.qq.reader.statistics.StatisticsTracker;
import com.qq.reader.statistics.TagBinder;
import com.qq.reader.statistics.analyze.DisplayPageStatus;
import com.qq.reader.statistics.analyze.entity.ViewAttributionInfo;
import com.qq.reader.statistics.cache.PageCache;
import com.qq.reader.statistics.cache.ViewCache;
import com.qq.reader.statistics.exposurable.ExposureInfo;
import com.qq.reader.statistics.exposurable.PageInfo;
import com.qq.reader.statistics.exposurable.ViewInfo;
import com.qq.reader.statistics.utils.LogUtil;
import com.qq.reader.statistics.utils.PathInfoCallback;
import com.qq.reader.statistics.utils.WindowPageUtil;

/**
 * @Description 工厂类
 */
public class ExposureInfoCreator {


    /**
     * Fills viewInfo with the view's attribution, its event and its owning page, and returns true
     * only when the view is still attached and resolves to a PageInfo. It returns false if path
     * resolution throws, if the view is no longer attached, if it is marked "detach_flag" or if no
     * page is found, and callers then keep it out of ViewCache.
     */
    private static boolean attachView(ViewInfo viewInfo, DisplayPageStatus pageStatus) {
        View target = (View) viewInfo.getTarget();

        if (target.getParent() == null && Constants.debug) {
            LogUtil.logInfo("ATTACH", " NO PARENT " + target);
        }
        // The isAttached checks below read this state back, so a view whose state is cleared
        // before they run is dropped.
        TagBinder.setAttachState(target, true);
        ViewAttributionInfo attributionInfo;
        try {
            attributionInfo = PathUtil.getViewAttribution(target);
        } catch (Throwable ex) {
            return false;
        }
        Object attach = attributionInfo.getFlag();
        if (!TagBinder.isAttached(target)) {
            return false;
        }
        viewInfo.setAttribution(attributionInfo);
        viewInfo.setViewEvent(StatisticsTracker.buildEvent(target));

        // A "detach_flag" view keeps the attribution and event set just above but is not tied to
        // any page.
        if ("detach_flag".equals(attach)) {
            LogUtil.logError("ViewPath", "View detached :" + attributionInfo);
            return false;
        }
        String customViewTag = "";
        String pagePathId = "";
        // Window views borrow an owner: the activity's page or the currently displayed page, whose
        // path becomes the path id. Their source tag is the view's path style id plus "/", and
        // they are click-trackable. Other views keep an empty tag and an empty path id.
        boolean isIgnored = "window_flag".equals(attach);
        if (isIgnored) {
            customViewTag = TagBinder.findPathStyleId(target, true) + "/";
            attach = getFakePageOwner(target, pageStatus);
            pagePathId = pageStatus.getCurrentPagePath();
            viewInfo.setExposureTracked(WindowPageUtil.hasBindingTag(target));
        }
        // For a non-window view, attach is the flag from getViewAttribution; any value other than
        // a PageInfo, including null, ends with false.
        if (attach != null && attach instanceof PageInfo) {
            PageInfo pageInfo = (PageInfo) attach;
            viewInfo.setPathId(pagePathId);//page id
            viewInfo.setPage(pageInfo);
            viewInfo.setClickTrackable(isIgnored);
            viewInfo.setSourceTag(customViewTag);
            //看下是否attach了，如果没有attach，放弃记录
            if (TagBinder.isAttached(target)) {
                //第一次attach的就添加到详情里去，后续的不管
                if (!viewInfo.isTrackIgnored()) {
                    // trackIgnored acts as an already-registered mark: the first successful attach
                    // adds the view to its page in ViewCache, and later attaches of the same
                    // ViewInfo skip that step but still return true.
                    viewInfo.setTrackIgnored(true);
                    ViewCache.getInstance().addViewInfo(pageInfo, viewInfo);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the page for a window view: the cached page of the activity its context resolves to,
     * or, when no activity is found, the page DisplayPageStatus reports as current. Either may be
     * null. The debug logging catches and prints its own failures, so it cannot change the result.
     */
    private static PageInfo getFakePageOwner(View target, DisplayPageStatus pageStatus) {
        Context context = target.getContext();
        Activity activity = PathUtil.getActivity(context);
        PageInfo ownerPageInfo;
        if (activity != null) {
            ownerPageInfo = PageCache.getInstance().getPageByObject(activity);
            if (Constants.debug) {
                try {
                    LogUtil.logInfo("SPIDER", "getFakePageOwner act " + ownerPageInfo.getSourceTag() + " " + PathUtil.getViewAttribution(target).getViewPath());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else {
            ownerPageInfo = pageStatus.getCurrentPage();
            if (Constants.debug) {
                try {
                    LogUtil.logInfo("SPIDER", "getFakePageOwner display" + ownerPageInfo.getSourceTag() + " " + PathUtil.getViewAttribution(target).getViewPath());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return ownerPageInfo;
    }

    /**
     * Updates the state and caches for one event and returns the ExposureInfo it applies to.
     * Resume, pause, destroy, detach, upload and refresh events create nothing for an uncached
     * page source, and for these the result is null.
     */
    public static ExposureInfo createExposureInfo(Object source, ExposureEventType event, DisplayPageStatus pageStatus) {
        Object o = null;
        switch (event) {
            case ACT_CREATE:
            case FRAG_CREATE:
                // A repeated create reuses the cached page and keeps its state; only a newly made
                // page gets clearShown.
                o = PageCache.getInstance().getPageByObject(source);
                if (o == null) {
                    o = EventDataPool.obtainPageInfo(source);
                    PageCache.getInstance().putPageByObject(source, (PageInfo) o);
                    ((PageInfo) o).clearShown();
                }
                if (source instanceof Fragment) {//注：在Fragment生命周期中当view生成之后才能放view来判断
                    View view = ((Fragment) source).getView();
                    if (view != null) {
                        ((PageInfo) o).setPageView(view);
                        PageCache.getInstance().putPageByView(view, (PageInfo) o);
                    }
                }

                break;
            case ACT_RESUME:
                o = PageCache.getInstance().getPageByObject(source);
                if (o != null) {
                    View view = null;
                    try {
                        // An activity's page view is its content frame. A failed lookup is printed
                        // and leaves the page unbound, and resetShown then does not run either,
                        // unlike FRAG_RESUME, which resets even without a view.
                        view = ((Activity) source).findViewById(android.R.id.content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (view != null) {
                        ((PageInfo) o).setPageView(view);
                        PageCache.getInstance().putPageByView(view, (PageInfo) o);
                        ((PageInfo) o).resetShown();
                    }
                }
                break;
            case FRAG_RESUME:
                o = PageCache.getInstance().getPageByObject(source);
                if (o != null) {
                    View view = ((Fragment) source).getView();
                    if (view != null) {
                        ((PageInfo) o).setPageView(view);
                        PageCache.getInstance().putPageByView(view, (PageInfo) o);
                    }
                    ((PageInfo) o).resetShown();
                }
                break;
            case ACT_PAUSE:
            case FRAG_PAUSE:
                // Pause only marks the page as gone from view; it stays cached until destroy.
                o = PageCache.getInstance().getPageByObject(source);
                if (o != null) {
                    ((PageInfo) o).onDisappear();
                }
                break;
            case ACT_DESTROY:
            case FRAG_DESTROY:
                // The listener is told before markShown and removal, so it still sees the page in
                // the cache. recyclePageInfo has an empty body, so the page object is just
                // released.
                o = PageCache.getInstance().getPageByObject(source);
                if (o != null) {
                    if (StatisticsManager.getInstance().lifecycleListener != null) {
                        StatisticsManager.getInstance().lifecycleListener.onPageRemoved((PageInfo) o);
                    }
                    ((PageInfo) o).markShown();
                    PageCache.getInstance().removePage((PageInfo) o);
                    EventDataPool.recyclePageInfo((PageInfo) o);
                }
                break;
            case VIEW_ATTACH:
                // A cached view is reused. A new ViewInfo is cached only if attachView finds its
                // page, but it is returned and gets clearShown either way.
                o = ViewCache.getInstance().getViewInfo((View) source);
                if (o == null) {
                    o = EventDataPool.obtainViewInfo(source);
                    if (attachView((ViewInfo) o, pageStatus)) {
                        ViewCache.getInstance().putViewInfo((ViewInfo) o);
                    }
                }
                ((ViewInfo) o).clearShown();
                break;
            case VIEW_DETACH:
                //传递的参数是View本身
            case UPLOAD_TIME:
                // UPLOAD_TIME falls through to detach handling, so it also ends tracking: notify
                // the listener, mark shown, remove from the cache and return the object to the
                // pool. The ViewInfo returned has already been reset and may be handed out by the
                // next obtainViewInfo.
                o = ViewCache.getInstance().getViewInfo((View) source);
                if (o != null) {
                    if (StatisticsManager.getInstance().lifecycleListener != null) {
                        StatisticsManager.getInstance().lifecycleListener.onViewRemoved((ViewInfo) o);
                    }
                    ((ViewInfo) o).markShown();
                    ViewCache.getInstance().removeViewInfo((ViewInfo) o);
                    EventDataPool.recycleViewInfo((ViewInfo) o);
                }
                break;
            case VIEW_CLICK:
                //参数为 [View, PathInfoCallback]
                Object[] params = (Object[]) source;
                // A click always takes a fresh pooled ViewInfo instead of the cached one, and
                // never puts it into ViewCache.
                o = EventDataPool.obtainViewInfo(params[0]);
                try {
                    ViewAttributionInfo attributionInfo = PathUtil.getViewAttribution((View) ((ViewInfo) o).getTarget());
                    ((ViewInfo) o).setAttribution(attributionInfo);
                    // Non-window views take their page and source tag from the attributed PageInfo
                    // and are not click-trackable. Window views get the borrowed page, the current
                    // page path and the path style tag, the same way attachView sets them.
                    if (!"window_flag".equals(attributionInfo.getFlag())) {
                        Object attach = attributionInfo.getFlag();
                        ((ViewInfo) o).setClickTrackable(false);
                        if (attach instanceof PageInfo) {
                            ((ViewInfo) o).setPage((PageInfo) attach);
                            ((ViewInfo) o).setSourceTag(((PageInfo) attach).getSourceTag());
                        }
                    } else {//window上的view
                        View target = (View) ((ViewInfo) o).getTarget();
                        ((ViewInfo) o).setClickTrackable(true);
                        ((ViewInfo) o).setPathId(pageStatus.getCurrentPagePath());//page id
                        ((ViewInfo) o).setPage(getFakePageOwner(target, pageStatus));
                        ((ViewInfo) o).setSourceTag(TagBinder.findPathStyleId(target, true) + "/");
                        //有了这个，标记一下点击渲染逻辑
                        ((ViewInfo) o).setExposureTracked(WindowPageUtil.hasBindingTag(target));
                    }
                } catch (Throwable e) {
                    // A failure while resolving the path is only printed; the ViewInfo is still
                    // returned with its callback, possibly without a page.
                    e.printStackTrace();
                }
                ((ViewInfo) o).setCallback((PathInfoCallback) params[1]);
                break;
            case PAGE_LAYOUT:
                // A layout change applies to the page currently displayed, whatever the source is.
                o = pageStatus.getCurrentPage();
                break;
            case VIEW_HIDE:
                // Hide uses the same lookup-or-attach path as VIEW_ATTACH, then marks the view as
                // gone from view.
                o = ViewCache.getInstance().getViewInfo((View) source);
                if (o == null) {
                    o = EventDataPool.obtainViewInfo(source);
                    if (attachView((ViewInfo) o, pageStatus)) {
                        ViewCache.getInstance().putViewInfo((ViewInfo) o);
                    }
                }
                ((ViewInfo) o).onDisappear();
                break;
            case VIEW_SHOW:
                // Show uses the same lookup-or-attach path, then calls resetShown on the view.
                o = ViewCache.getInstance().getViewInfo((View) source);
                if (o == null) {
                    o = EventDataPool.obtainViewInfo(source);
                    if (attachView((ViewInfo) o, pageStatus)) {
                        ViewCache.getInstance().putViewInfo((ViewInfo) o);
                    }
                }
                ((ViewInfo) o).resetShown();
                break;
            case PAGE_REFRESH:
                //强制刷新页面
                if (source instanceof View) {
                    // An uncached view is built only if it carries a window binding tag. It is
                    // attached to get its source tag and page but is never put into ViewCache,
                    // whatever attachView returns. Other uncached views give null.
                    o = ViewCache.getInstance().getViewInfo((View) source);
                    if (o == null) {//path来自window的view，需要走一遍attachView，添加sourceTag、获取Page等
                        if (WindowPageUtil.hasBindingTag((View) source)) {
                            o = EventDataPool.obtainViewInfo(source);
                            attachView((ViewInfo) o, pageStatus);
                            ((ViewInfo) o).clearShown();
                        }
                    }
                } else if (source instanceof Activity || source instanceof Fragment) {
                    // Activities and fragments return their cached page, or null if none is
                    // cached; any other source type also gives null.
                    o = PageCache.getInstance().getPageByObject(source);
                }
                break;
        }
        return (ExposureInfo) o;
    }
}
