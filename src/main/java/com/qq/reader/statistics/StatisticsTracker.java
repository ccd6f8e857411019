/*
 * Builds Event objects from data that StatisticsBinder tagged on views. buildEvent walks from a
 * view up its parent chain, collecting item data at each level until it reaches a bound page or
 * the content view. It returns null when neither is found. buildPageEvent collects only the
 * nearest page's data and always returns an event.
 */
package com.qq.reader.statistics;

import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qq.reader.statistics.data.IStatistical;

public class StatisticsTracker {

    /**
     * A non-null result needs the view or one of its ancestors to carry page data or to be
     * android.R.id.content.
     */
    @Nullable
    public static Event buildEvent(final View view) {
        final Event event = new Event();
        event.setDistance(System.currentTimeMillis());
        // The view's resource id is added only when configuration.verbose is set.
        if (view != null && StatisticsManager.getInstance().configuration.verbose) {
            event.setViewId(PathUtil.getViewResourceId(view));
        }

        // Example: a button inside a layout inside a content view bound by bindPage. The walk
        // collects the button's item, then the layout's item, then the page data, and stops at the
        // content view.
        View parentView = view;
        while (true) {
            try {
                if (parentView != null) {
                    IStatistical viewItem = (IStatistical) parentView.getTag(R.string.statistics_item);
                    if (viewItem != null) {
                        viewItem.collect(event.getDataSet());
                    }
                    // The checked state is recorded for any CompoundButton met on the way up, not
                    // only for the clicked view.
                    if (parentView instanceof CompoundButton) {
                        boolean checked = ((CompoundButton) parentView).isChecked();
                        event.getDataSet().put2("checked", String.valueOf(checked));
                    }
                    IStatistical pageItem = (IStatistical) parentView.getTag(R.string.statistics_page);
                    if (pageItem != null) {
                        pageItem.collect(event.getDataSet());
                        break;
                    } else {
                        // Reaching the content view without page data ends the walk, and the event
                        // is still returned.
                        if (parentView.getId() == android.R.id.content) {
                            break;
                        }
                        if (parentView.getParent() instanceof View) {
                            parentView = (View) parentView.getParent();
                        } else {
                            // The parent is not a View, so the chain ended without a page or
                            // content view; the null result follows.
                            parentView = null;
                        }
                    }
                } else {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        if (parentView == null) {
            Log.i("statistics", "track: view is null");
            return null;
        }
        try {
            // Example: the text "Read now" gives did "Read", and "OK" gives "OK". A CompoundButton
            // is a TextView, so it gets both checked and did.
            if (view instanceof TextView) {
                String text = ((TextView) view).getText().toString();
                String did = text.substring(0, Math.min(4, text.length()));
                event.getDataSet().put2("dt", "text");
                event.getDataSet().put2("did", did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return event;
    }

    /**
     * A null view gives an empty event without a timestamp. Unlike buildEvent, this ignores item
     * data, does not stop at the content view, and returns the event even when no page is found.
     */
    public static Event buildPageEvent(final View view) {
        final Event event = new Event();
        if (view == null) {
            return event;
        }
        event.setDistance(System.currentTimeMillis());

        View parentView = view;
        while (true) {
            try {
                if (parentView != null) {
                    IStatistical pageItem = (IStatistical) parentView.getTag(R.string.statistics_page);
                    if (pageItem != null) {
                        pageItem.collect(event.getDataSet());
                        break;
                    } else {
                        if (parentView.getParent() instanceof View) {
                            parentView = (View) parentView.getParent();
                        } else {
                            parentView = null;
                        }
                    }
                } else {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        return event;
    }
}
