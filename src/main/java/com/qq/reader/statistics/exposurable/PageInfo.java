/*
 * Exposure record for a page whose target is a Fragment or an Activity, plus a root View that the
 * caller sets. Visibility is judged from the Fragment's view or the Activity's content view, and
 * time tracking is inherited from ExposureInfo.
 */
package com.qq.reader.statistics.exposurable;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

public class PageInfo extends ExposureInfo {
    private View pageView;
    /**
     * Scratch rectangle reused by every isVisible call.
     */
    private Rect visibleRect = new Rect();

    public PageInfo(Object target) {
        super(target);
    }

    @Override
    public boolean isVisible() {
        // A page counts as visible when its view is shown and part of it is on screen. Other
        // target types, a missing view and any exception all give false, so onAppear then opens no
        // interval.
        try {
            Object target = getTarget();
            if (target instanceof Fragment) {
                View rootView = ((Fragment) target).getView();
                if (rootView != null) {
                    return rootView.isShown() && rootView.getGlobalVisibleRect(visibleRect);
                }
            } else if (target instanceof Activity) {
                Window window = ((Activity) target).getWindow();
                if (window != null) {
                    // android.R.id.content is the container that holds the Activity's own layout.
                    View view = window.findViewById(android.R.id.content);
                    if (view != null) {
                        return (view.isShown() && view.getGlobalVisibleRect(visibleRect));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void resetShown() {
        super.resetShown();
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
    }

    public View getPageView() {
        return pageView;
    }

    public void setPageView(View pageView) {
        this.pageView = pageView;
    }
}
