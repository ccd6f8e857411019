/*
 * Library-internal singleton that holds the Application and Configuration and forwards view, page
 * and fragment events to the EventCollector singleton. trackClick builds a click Event from the
 * view's tagged data immediately. It completes the event with path information when the collector
 * calls back, then hands it to the configured reporter. SpiderSDK.init sets the Application and
 * Configuration before start registers the collector.
 */
package com.qq.reader.statistics;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.Fragment;

import com.qq.reader.statistics.analyze.entity.ViewPathInfo;
import com.qq.reader.statistics.data.IStatistical;
import com.qq.reader.statistics.hook.IDispatchVisibility;
import com.qq.reader.statistics.utils.PathInfoCallback;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class StatisticsManager {
    Application application;
    /**
     * Non-null from construction. SpiderSDK.init replaces it.
     */
    Configuration configuration = new Configuration();
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public boolean enabled=false ;
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public IEventLifecycleListener lifecycleListener;

    /**
     * The instance is created the first time getInstance loads HOLDER. The JVM does this once and
     * in a thread-safe way.
     */
    public static class HOLDER {
        static StatisticsManager instance = new StatisticsManager();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static StatisticsManager getInstance() {
        return HOLDER.instance;
    }

    public void attachPathCallback(View view, PathInfoCallback callback) {
        EventCollector.getInstance().reportViewClick(view, callback);
    }

    /**
     * Needs application to be set, as SpiderSDK.init does before calling this.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void start() {
        EventCollector.getInstance().register(application);
    }


    void onViewAttached(View view) {
        EventCollector.getInstance().onViewAttached(view);
    }

    public void onViewDetached(View view) {
        EventCollector.getInstance().onViewDetached(view);
    }

    public void onPageDestroyed(Object fragmentOrActivity) {
        EventCollector.getInstance().onFragmentDestroyed(fragmentOrActivity);
    }

    public void onPagePaused(Object fragmentOrActivity) {
        EventCollector.getInstance().onFragmentPaused(fragmentOrActivity);
    }

    public void onPageResumed(Object fragment) {
        EventCollector.getInstance().reportFragmentResume(fragment);
    }

    public void onPageCreated(Object fragment) {
        EventCollector.getInstance().onFragmentCreated(fragment);
    }

    /**
     * Only the clicked view is used. It goes through the same debounced trackClick path.
     */
    public void onItemClick(Object object, AdapterView parent, View clickedView, int position, long id) {
        trackClick(clickedView);
    }

    /**
     * An object that is not an IStatistical fails the cast. The exception is printed and the view
     * stays unbound.
     */
    public void bindStatistical(View view, Object statistical) {
        try {
            StatisticsBinder.bind(view, (IStatistical) statistical);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Shared by every view: a click less than 200 ms after the last accepted one is dropped.
     * Example: after a click accepted at 1000, a click at 1150 is dropped and one at 1200 passes.
     */
    private long lastClickTime;
    public void trackClick(View view) {
        if (view == null) {
            // A null view only produces a warning toast, and only when Constants.debug is set.
            if (Constants.debug)
                Toast.makeText(application, " onclick view 是空的 ,检查一下", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 200) {
            return;
        }
        // Updated before the reporter check, so clicks still count toward the debounce when no
        // reporter is configured.
        lastClickTime = now;
        if (configuration.reporter != null) {
            // Data and timestamp are taken now, and the path fields are filled in later in the
            // callback. A view outside any bound page or content view gives null, and nothing is
            // reported.
            final Event event = StatisticsTracker.buildEvent(view);
            if (event == null) return;
            getInstance().attachPathCallback(view, new PathInfoCallback() {
                @Override
                public void onPathInfo(ViewPathInfo info) {
                    try {
                        event.setUiName(info.digestViewPath);
                        event.setPackageName(info.digestPagePath);
                        event.setOwnerName(info.ownerName);
                        // Full source paths are added only when Constants.debug is set. The
                        // digests are always set.
                        if (Constants.debug) {
                            event.setSourcePagePath(info.pagePath);
                            event.setSourceViewPath(info.viewPath);
                            if (!TextUtils.isEmpty(info.locationPath))
                                event.setSourceDpPath(info.locationPath);
                        }
                        event.setPosition(info.indexInParent);
                        event.setSdkVersion("1.1.4.12_xx");
                        event.setEventName("clicked");
                        if (!TextUtils.isEmpty(info.digestLocationPath)) {
                            event.setLocation(info.digestLocationPath);
                        }
                        // When the path came from a fake page root, resetData is called on the
                        // event before it is reported.
                        if (info.fakePageRoot) {
                            event.resetData();
                        }
                        // Reported alone in a one-element array. Any click listener tagged on the
                        // view then receives a clone.
                        configuration.reporter.report(new Event[]{event});
                        OnClickEventListener clickEventListener = TagBinder.getClickEventListener(view);
                        if (clickEventListener != null) {
                            clickEventListener.onClick(view, event.clone());
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
        }
    }

    public void setViewVisible(View view, boolean visible) {
        EventCollector.getInstance().onViewVisibilityChanged(view, visible);
    }

    /**
     * After visibility is reported, a Fragment that has just become visible and whose root view
     * implements IDispatchVisibility is forced to dispatch visibility right away.
     */
    public void setPageVisible(final Object fragment, boolean visible) {
        EventCollector.getInstance().reportFragmentVisibility(fragment, visible);
        if (visible) {
            if (fragment instanceof Fragment) {
                View fragmentView = ((Fragment) fragment).getView();
                if (fragmentView instanceof IDispatchVisibility) {
                    ((IDispatchVisibility) fragmentView).forceDispatchViewVisible();
                }
            }
        }
    }

    private StatisticsManager() {
    }
}
