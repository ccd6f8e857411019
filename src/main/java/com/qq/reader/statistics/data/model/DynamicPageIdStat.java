/*
 * Adds a page id under "pdid" that is read from getPageId on every collect, so the id can change
 * from one event to the next.
 */
package com.qq.reader.statistics.data.model;

import android.text.TextUtils;

import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;

import java.lang.ref.WeakReference;

public abstract class DynamicPageIdStat implements IStatistical ,DynamicPageIdProvider {

    /**
     * The weak reference points at this object itself, so both the provider call and the fallback
     * below call the same getPageId; when it returns empty, put2 drops the fallback as well.
     */
    private WeakReference<DynamicPageIdProvider> providerRef = new WeakReference<DynamicPageIdProvider>(this);



    @Override
    public void collect(DataSet set) {
        if (providerRef == null) {
            return;
        }
        DynamicPageIdProvider provider = providerRef.get();
        if (provider == null) {
            return;
        }
        String pageId = provider.getPageId();
        if (!TextUtils.isEmpty(pageId)) {
            set.put2("pdid", pageId);
        } else {
            set.put2("pdid", getPageId());
        }
    }

    @Override
    public abstract String getPageId();

}
