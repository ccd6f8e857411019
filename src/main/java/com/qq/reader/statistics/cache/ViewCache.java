/*
 * Singleton that keeps two weak-keyed indexes of ViewInfo objects: one from each View to its
 * ViewInfo, and one from a page's target object to the set of ViewInfo objects on that page, in
 * insertion order. addViewInfo and putViewInfo fill the two maps independently, so a caller that
 * wants both lookups must call both. removeViewInfo clears both indexes and drops a page's set
 * once it becomes empty. removeViewInfos drops a whole page's set at once, as PageCache.removePage
 * does.
 */
package com.qq.reader.statistics.cache;

import android.annotation.SuppressLint;
import android.view.View;

import com.qq.reader.statistics.exposurable.PageInfo;
import com.qq.reader.statistics.exposurable.ViewInfo;
import com.qq.reader.statistics.utils.collections.FixedWeakHashMap;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 缓存 View 及页面对象映射到对应的 ViewInfo 对象。
 */

public class ViewCache {

    private static ViewCache instance = new ViewCache();

    /**
     * 缓存每个页面内的 Item Info信息
     *
     */
    private Map<View, ViewInfo> viewInfosByView;
    /**
     * Keyed by PageInfo.getTarget() rather than by the PageInfo itself; each value is a
     * synchronized LinkedHashSet, so iteration follows the order views were added.
     */
    private Map<Object, Set<ViewInfo>> viewInfosByPage;

    @SuppressLint("UseSparseArrays")
    private ViewCache() {
        viewInfosByView = new FixedWeakHashMap<>();
        viewInfosByPage = new FixedWeakHashMap<>();
    }

    public static ViewCache getInstance() {
        return instance;
    }

    public void addViewInfo(PageInfo pageInfo,  ViewInfo viewInfo) {
        // 页面内View缓存
        Set<ViewInfo> viewSet = viewInfosByPage.get(pageInfo.getTarget());
        // The set is created on the first view added for a page.
        if (viewSet == null) {
            viewSet = Collections.synchronizedSet(new LinkedHashSet<ViewInfo>());
            viewInfosByPage.put(pageInfo.getTarget(), viewSet);
        }
        // The set ignores duplicates, and ExposureInfo.equals compares targets, so adding a second
        // ViewInfo for the same View leaves the first one in place.
        viewSet.add(viewInfo);
    }

    public void removeViewInfo(ViewInfo viewInfo) {
        Object view = viewInfo.getTarget();
        viewInfosByView.remove(view);
        // Requires viewInfo.getPage() to be set; a ViewInfo with no page throws
        // NullPointerException here.
        Set<ViewInfo> viewinfos = viewInfosByPage.get(viewInfo.getPage().getTarget());
        if (viewinfos != null) {
            viewinfos.remove(viewInfo);
            // Dropping the empty set keeps the page index from holding entries for pages that have
            // no views left.
            if (viewinfos.size() <= 0) {
                viewInfosByPage.remove(viewInfo.getPage().getTarget());
            }
        }
    }

    /**
     * 通过页面获取控件列表，没有缓存时返回 null
     */
    public Set<ViewInfo> getViewInfos(PageInfo pageInfo) {
        return viewInfosByPage.get(pageInfo.getTarget());
    }

    public ViewInfo getViewInfo(View view) {
        return viewInfosByView.get(view);
    }

    public void removeViewInfos(PageInfo pageInfo) {
        viewInfosByPage.remove(pageInfo.getTarget());
    }

    public void putViewInfo(ViewInfo viewInfo) {
        // The cast requires the target to be a View; any other target type throws
        // ClassCastException.
        viewInfosByView.put((View) viewInfo.getTarget(), viewInfo);
    }

}
