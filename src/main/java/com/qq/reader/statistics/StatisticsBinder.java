/*
 * Attaches statistics data to views as view tags, which StatisticsTracker.buildEvent later
 * collects while walking up from a clicked view. Item data goes on the view itself, and page data
 * goes on a page's content view. When exposure is requested, the view is also marked for exposure.
 * It is then either announced to the event collector or removed and re-added at the same index.
 */
package com.qq.reader.statistics;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import com.qq.reader.statistics.data.IStatistical;

public class StatisticsBinder {

    /**
     * Binds with exposure enabled and without the remove-and-re-add step.
     */
    public static void bind(View view, IStatistical statistical) {
        bind(view, statistical, true);
    }


    /**
     * dispatchVisibility is passed on as packingEvent, so passing false stores the item without
     * marking it for exposure.
     */
    public static void bind(View view, IStatistical statistical, boolean dispatchVisibility) {
        bindItem(view, statistical, dispatchVisibility, false);
    }

    public static void bindItem(View view, IStatistical item, boolean packingEvent, boolean callOnScreen) {
        // Exposure is marked even when item is null, but the tag and the collector notification
        // only happen for a non-null item.
        if (packingEvent) TagBinder.setViewNeedExposure(view);

        if (item != null) {
            view.setTag(R.string.statistics_item, item);
            if (packingEvent) {
                if (callOnScreen) {
                    bringToFront(view);
                } else {
                    EventCollector.getInstance().onViewPreAttached(view);
                }
            }
        }
    }

    /**
     * Page data goes on android.R.id.content, where buildEvent stops its walk. A null activity or
     * window binds nothing.
     */
    public static void bindPage(Activity activity, IStatistical page) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                View resultView = decorView.findViewById(android.R.id.content);
                bindPageView(resultView, page);
            }
        }
    }

    public static void bindPageView(View view, IStatistical page) {
        if (page != null && view != null) {
            view.setTag(R.string.statistics_page, page);
        }
    }

    // 将 view 移除后按原位置和原 LayoutParams 重新添加
    private static void bringToFront(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(view);
            // The index and LayoutParams are read before removal, so the view returns to the same
            // slot among its siblings. A view without a ViewGroup parent is left alone.
            group.removeView(view);
            group.addView(view, index, params);
        }
    }

    public static void trackClick(View view) {
        StatisticsManager.getInstance().trackClick(view);
    }
}
