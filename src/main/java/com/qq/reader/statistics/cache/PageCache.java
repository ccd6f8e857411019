/*
 * Singleton registry that maps each page's target object and its root View to the same PageInfo,
 * kept in two FixedWeakHashMap instances so either key finds the page. Callers register a page
 * through both put methods. removePage drops both entries, then asks ViewCache to drop the page's
 * set of ViewInfo objects, so the two caches stay in step.
 */
package com.qq.reader.statistics.cache;

import android.view.View;

import com.qq.reader.statistics.exposurable.PageInfo;
import com.qq.reader.statistics.utils.collections.FixedWeakHashMap;

import java.util.Map;

/**
 * 缓存 pageObject 映射到对应的 PageInfo 对象。
 */

public class PageCache {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static PageCache instance = new PageCache();

    private Map<Object, PageInfo> pagesByObject;
    private Map<View, PageInfo> pagesByView;

    private PageCache() {
        pagesByObject = new FixedWeakHashMap<>();
        pagesByView = new FixedWeakHashMap<>();
    }

    public static PageCache getInstance() {
        return instance;
    }

    /**
     * 通过 object 获取曝光项
     */
    public PageInfo getPageByObject(Object object) {
        return pagesByObject.get(object);
    }

    /**
     *  通过页面的 view 获取曝光项
     */
    public PageInfo getPageByView(View pageView) {
        return pagesByView.get(pageView);
    }

    /**
     * 移除页面，包括该页面下的所有的控件 viewInfo;
     */
    public void removePage(PageInfo pageInfo) {
        pagesByObject.remove(pageInfo.getTarget());
        pagesByView.remove(pageInfo.getPageView());
        // Only the page-keyed sets in ViewCache are cleared here; the per-View entries added by
        // ViewCache.putViewInfo stay until removed separately.
        ViewCache.getInstance().removeViewInfos(pageInfo);
    }

    public void putPageByObject(Object object, PageInfo pageInfo) {
        pagesByObject.put(object, pageInfo);
    }

    public void putPageByView(View pageView, PageInfo pageInfo) {
        pagesByView.put(pageView, pageInfo);
    }

}
