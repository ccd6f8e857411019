/*
 * Exposure record for one View that links it to its PageInfo and carries per-view reporting flags,
 * a path id, its own event and attribution data. The View counts as visible only when it is shown
 * and partly on screen. reset clears the view-specific fields on top of the base ones so the
 * instance can be reused.
 */
package com.qq.reader.statistics.exposurable;

import android.graphics.Rect;
import android.view.View;

import com.qq.reader.statistics.Event;
import com.qq.reader.statistics.analyze.entity.ViewAttributionInfo;

public class ViewInfo extends ExposureInfo {
    private boolean clickTrackable;
    private boolean exposureTracked;
    private boolean trackIgnored;
    private String pathId;
    private PageInfo page;

    /**
     * Stored as given, unlike the base event, which setEvent clones; reset does not clear it.
     */
    private Event viewEvent;
    private ViewAttributionInfo attribution;

    /**
     * Scratch rectangle reused by every isVisible call.
     */
    private Rect visibleRect = new Rect();

    public ViewInfo(Object target) {
        super(target);
    }

    public boolean isExposureTracked() {
        return exposureTracked;
    }

    public void setTrackIgnored(boolean trackIgnored) {
        this.trackIgnored = trackIgnored;
    }

    public void setViewEvent(Event action) {
        this.viewEvent = action;
    }

    public void setPathId(String pathId) {
        this.pathId = pathId;
    }

    public void setClickTrackable(boolean clickTrackable) {
        this.clickTrackable = clickTrackable;
    }

    public void setExposureTracked(boolean exposureTracked) {
        this.exposureTracked = exposureTracked;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }

    public void setAttribution(ViewAttributionInfo attribution) {
        this.attribution = attribution;
    }

    @Override
    public boolean isVisible() {
        try {
            Object target = getTarget();
            // Any target that is not a View counts as invisible.
            if (target instanceof View) {
                return ((View) target).isShown() && ((View) target).getGlobalVisibleRect(visibleRect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        // Once page is cleared, ViewCache.removeViewInfo would fail on getPage(), so it has to run
        // before reset.
        page = null;
        clickTrackable = false;
        trackIgnored = false;
        attribution = null;
        pathId = null;
        exposureTracked = false;
    }

    public Event getViewEvent() {
        return viewEvent;
    }

    public String getPathId() {
        return pathId;
    }

    public PageInfo getPage() {
        return this.page;
    }

    public ViewAttributionInfo getAttribution() {
        return this.attribution;
    }

    public boolean isTrackIgnored() {
        return this.trackIgnored;
    }

    public boolean isClickTrackable() {
        return this.clickTrackable;
    }
}
