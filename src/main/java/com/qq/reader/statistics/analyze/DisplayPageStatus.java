/*
 * Keeps the current page and rebuilds the list of pages visible on screen: the current Activity
 * first, then its visible Fragments in parent-to-child order. Each entry gets a source tag made of
 * its ancestors' tag plus its own path segment. scheduleRefresh sets the shared refreshing flag
 * and posts InnerRefreshRunnable to the main looper after 100 ms. That runnable refills pageList
 * under its lock, then clears the flag and calls the listener's onRefreshEnd. A rebuild only fills
 * the list when the current page's target is an Activity with a content view. Readers get a copy
 * of the list through getPages.
 */
package com.qq.reader.statistics.analyze;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.qq.reader.statistics.Constants;
import com.qq.reader.statistics.DebugTimingLogger;
import com.qq.reader.statistics.PathUtil;
import com.qq.reader.statistics.cache.PageCache;
import com.qq.reader.statistics.exposurable.ExposureInfo;
import com.qq.reader.statistics.exposurable.PageInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 展现页面状态
 */
public class DisplayPageStatus {
    /**
     * Static, so every instance shares it. markRefreshing and scheduleRefresh set it, and only
     * InnerRefreshRunnable clears it.
     */
    private static AtomicBoolean refreshing = new AtomicBoolean(false);

    /**
     * 当前页面,实时维护
     */
    private PageInfo currentPage;
    /**
     * 当前显示的页面，即page以及嵌套的fragment，
     * 多线程下数据准确性不保证
     */
    private final LinkedList<PageInfo> pageList = new LinkedList<>();

    /**
     * Reused by each scheduleRefresh, so its listener field always holds the most recently passed
     * listener.
     */
    private final InnerRefreshRunnable refreshRunnable = new InnerRefreshRunnable();

    /**
     * Reset to 0 at the start of each rebuild. It counts collectFragmentPages calls so the
     * recursion stops after 100.
     */
    private AtomicInteger fragmentCounter = new AtomicInteger();
    private DebugTimingLogger timingLogger = new DebugTimingLogger(DisplayPageStatus.class.getSimpleName(), "");

    /**
     * visibleRect holds the global visible bounds of the Activity content view and is refreshed at
     * each rebuild. fragmentRect is scratch space reused for each fragment.
     */
    private Rect visibleRect = new Rect();
    private Rect fragmentRect = new Rect();

    private Handler handler;

    DisplayPageStatus() {
        // Bound to the main looper, so the rebuild touches views and fragments on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * 更新/收集指定可见fragment 顺序为从父到子，遍历到fragment的底部
     *
     * @param fragmentManager 当前层级的FragmentManager
     */
    private void collectFragmentPages(FragmentManager fragmentManager, Object parent) {
        //如果数量已经远远超过了预期的，那么就无需遍历了，跳出
        if (fragmentCounter.incrementAndGet() > 100) {
            //没有按照预期运行
            return;
        }
        List<Fragment> fragments = fragmentManager.getFragments();

        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment.isVisible()) {
                View vn = fragment.getView();
                // A fragment counts only if its view has a visible area that lies wholly inside
                // the content bounds. A fragment that is partly off-screen is skipped along with
                // all of its children.
                if (vn != null && vn.getGlobalVisibleRect(fragmentRect) && visibleRect.contains(fragmentRect)) {
                    PageInfo pageInfo = buildPageInfo(fragment, parent);
                    if (pageInfo != null) {
                        // Added before recursing, which gives pre-order: an Activity A holding
                        // fragment B, which holds C, yields [A, B, C].
                        pageList.add(pageInfo);
                        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                        if (childFragmentManager != null) {
                            collectFragmentPages(childFragmentManager, fragment);
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns true only when the current page's target is an Activity whose content view was
     * found, and fills visibleRect as a side effect.
     */
    private boolean updateVisibleRect() {
        if (currentPage != null) {
            Object target = currentPage.getTarget();
            if (target != null && target instanceof Activity) {
                View vs = null;
                try {
                    vs = ((Activity) target).findViewById(android.R.id.content);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (Constants.debug) {
                        // In debug builds the lookup failure is rethrown, while release builds
                        // only print it.
                        throw new IllegalArgumentException(e);
                    }
                }
                if (vs != null) {
                    vs.getGlobalVisibleRect(visibleRect);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 通过对象构建对应的页面信息对象
     *
     * @return null就需要处理一下！
     */
    private PageInfo buildPageInfo(@NonNull Object target, @Nullable Object parent) {
        try {

            ExposureInfo parentPage = parent != null ? PageCache.getInstance().getPageByObject(parent) : null;
            PageInfo page = PageCache.getInstance().getPageByObject(target);
            if (page != null) {
                String path = PathUtil.generatePath(target, parent);
                //这个代码里，会将上级（父级）的路径补充到本对象里，
                //例如，A->B->C三个页面，需要得到从根目录到当前目标页面的整体路径，需要准确的A，B，C的信息
                if (parentPage != null) {
                    // Plain concatenation: a parent tag "x" and a segment "y" give "xy", so each
                    // page carries its full chain from the root.
                    page.setSourceTag(parentPage.getSourceTag() + path);
                } else {
                    page.setSourceTag(path);
                }
            }

            // Can return null when the cache has no entry for target. The source tag is set on the
            // cached object itself.
            return page;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 标记为正在刷新
     */
    public void markRefreshing() {
        refreshing.set(true);
    }

    public LinkedList<PageInfo> getPages() {
        synchronized (pageList) {
            // Makes a shallow copy under the lock, so callers can iterate while a later rebuild
            // clears and refills the original.
            return (LinkedList<PageInfo>) pageList.clone();
        }
    }

    public Rect getVisibleRect() {
        return visibleRect;
    }

    public String getCurrentPagePath() {
        try {
            // The last entry is the deepest visible fragment, or the Activity when no fragment
            // qualifies. An empty list throws NoSuchElementException, which falls through to the
            // fallback string.
            return getPages().getLast().getSourceTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknown page path ";
    }

    /**
     * 当前展示的页面
     */
    public PageInfo getCurrentPage() {
        return currentPage;
    }

    public boolean isRefreshing() {
        return refreshing.get();
    }

    void scheduleRefresh(RefreshListener listener) {
        refreshing.set(true);
        refreshRunnable.listener = listener;
        // The 100 ms delay lets the views settle before their bounds are measured.
        handler.postDelayed(refreshRunnable, 100L);
    }

    void setCurrentPage(PageInfo currentPage) {
        this.currentPage = currentPage;
    }

    public interface RefreshListener {
        void onRefreshStart();

        void onRefreshEnd();
    }

    private class InnerRefreshRunnable implements Runnable {
        private RefreshListener listener;

        @Override
        public void run() {
            timingLogger.reset();
            timingLogger.addSplit("开始创建页面显示路径");
            // Called before the lock is taken.
            listener.onRefreshStart();
            synchronized (pageList) {
                pageList.clear();
                fragmentCounter.set(0);
                // Each early exit still clears the flag and calls onRefreshEnd, so events queued
                // while waiting for the rebuild are not left pending.
                if (!updateVisibleRect()) {
                    refreshing.set(false);
                    listener.onRefreshEnd();
                    timingLogger.addSplit("显示页面路径结束 false");
                    timingLogger.dumpToLog();
                    return;
                }
                // The cast holds because updateVisibleRect returns true only for an Activity
                // target.
                Activity targetActivity = (Activity) currentPage.getTarget();

                PageInfo pageInfo = buildPageInfo(targetActivity, null);
                if (pageInfo == null) {
                    refreshing.set(false);
                    listener.onRefreshEnd();
                    timingLogger.addSplit("显示页面路径结束 null");
                    timingLogger.dumpToLog();
                    return;
                }
                pageList.add(pageInfo);

                if (targetActivity instanceof FragmentActivity) {
                    FragmentManager fragmentManager = ((FragmentActivity) targetActivity).getSupportFragmentManager();
                    collectFragmentPages(fragmentManager, targetActivity);
                }
            }

            // Cleared after the lock is released and before onRefreshEnd, so the listener sees
            // isRefreshing() as false.
            refreshing.set(false);
            listener.onRefreshEnd();
            timingLogger.addSplit("显示页面路径结束 success");
            timingLogger.dumpToLog();
        }

    }
}
