/*
 * Callbacks for a tracked page or view being shown or removed; EventUploader calls the shown
 * methods after building their events.
 */
package com.qq.reader.statistics;

import com.qq.reader.statistics.exposurable.PageInfo;
import com.qq.reader.statistics.exposurable.ViewInfo;

public interface IEventLifecycleListener {
    void onPageShown(PageInfo exposureInfo);
    void onPageRemoved(PageInfo exposureInfo);
    void onViewShown(ViewInfo exposureInfo);
    void onViewRemoved(ViewInfo exposureInfo);
}
