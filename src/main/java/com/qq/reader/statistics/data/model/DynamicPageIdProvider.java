package com.qq.reader.statistics.data.model;

/**
 * Returns the current page id, which may differ between calls.
 */
public interface DynamicPageIdProvider {

    /**
     * 动态切换 pageID 的时候用到的方法。
     */

    String getPageId();
}
