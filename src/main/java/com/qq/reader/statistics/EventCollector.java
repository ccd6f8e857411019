/*
 * A singleton that turns activity lifecycle, fragment, view attach/detach/visibility and click
 * signals into ExposureEventType values passed to one StatEventHandler. register installs a
 * LayoutInflater Factory2 on the application's inflater, which hands view creation to the shared
 * HookViewBuilder, and then registers this object for activity callbacks. While an activity is
 * resumed, its content view's ViewTreeObserver carries the layout and scroll listeners; they are
 * removed again on pause. Both listeners share lastLayoutTime, so between them they emit
 * PAGE_LAYOUT at most once per interval.
 */
package com.qq.reader.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import androidx.annotation.RequiresApi;

import com.qq.reader.statistics.analyze.StatEventHandler;
import com.qq.reader.statistics.analyze.event.ExposureEventType;
import com.qq.reader.statistics.utils.LogUtil;
import com.qq.reader.statistics.utils.PathInfoCallback;

@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class EventCollector implements Application.ActivityLifecycleCallbacks {
	private static final String logTag = EventCollector.class.getSimpleName();
	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way in.
	 */
	private static EventCollector instance = new EventCollector();
	/**
	 * Starts at construction time, so layout or scroll callbacks arriving within the first
	 * interval after class load are dropped.
	 */
	private long lastLayoutTime = System.currentTimeMillis();
	// Layout and scroll notifications are throttled to at most one per minLayoutIntervalMs
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			long currentTime = System.currentTimeMillis();
			// Example with a 300 ms interval and the last dispatch at 1000: a callback at 1250 is
			// skipped, and one at 1301 dispatches and sets the mark to 1301. The test is strictly
			// greater, so exactly 300 ms later is still skipped.
			if (currentTime - lastLayoutTime > Constants.minLayoutIntervalMs) {
				LogUtil.logInfo(logTag, "onGlobalLayout" + "  " + currentTime + " " + lastLayoutTime + " " + (currentTime - lastLayoutTime));
				lastLayoutTime = currentTime;
				eventHandler.dispatchEvent(logTag, ExposureEventType.PAGE_LAYOUT);
			}
		}
	};
	private ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
		@Override
		public void onScrollChanged() {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastLayoutTime > Constants.minLayoutIntervalMs) {
				LogUtil.logInfo(logTag, "onScrollChanged" + " " + currentTime + " " + lastLayoutTime + " " + (currentTime - lastLayoutTime));
				lastLayoutTime = currentTime;
				eventHandler.dispatchEvent(logTag, ExposureEventType.PAGE_LAYOUT);
			}
		}
	};
	/**
	 * Declared after the listeners, but they read it only when invoked, and by then every field
	 * initialiser has run.
	 */
	private StatEventHandler eventHandler = new StatEventHandler();

	private EventCollector() {
	}

	public static EventCollector getInstance() {
		return instance;
	}

	/**
	 * Checks only the view itself and its direct parent. A view whose parent is an AdapterView
	 * with an item click listener counts even if the view is not clickable.
	 */
	private boolean isClickableView(View v) {
		return v.isClickable() || v.getParent() instanceof AdapterView && ((AdapterView) v.getParent()).getOnItemClickListener() != null;
	}

	void reportViewClick(View v, PathInfoCallback callback) {
		// The view and the callback travel together as a single Object array payload.
		eventHandler.dispatchEvent(new Object[]{v, callback}, ExposureEventType.VIEW_CLICK);
	}

	public void register(Application app) {
		try {
			// LayoutInflater.setFactory2 throws IllegalStateException if this inflater already has
			// a factory. The catch prints the error and lets register go on to the lifecycle
			// registration below.
			LayoutInflater.from(app).setFactory2(new LayoutInflater.Factory2() {
				@Override
				public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
					return Configuration.hookViewBuilder.buildView(parent, name, context, attrs);
				}

				@Override
				public View onCreateView(String name, Context context, AttributeSet attrs) {
					return Configuration.hookViewBuilder.buildView(null, name, context, attrs);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs whether or not the factory was installed.
		app.registerActivityLifecycleCallbacks(this);
	}

	/**
	 * Attach state is recorded before any check. Views flagged for exposure always dispatch
	 * VIEW_ATTACH; any other view does so only when the manager is enabled and the view is
	 * clickable, and is marked with setFakeUpload first.
	 */
	void onViewAttached(View v) {
		TagBinder.setAttachState(v, true);
		if (TagBinder.hasViewNeedExposure(v)) {
			eventHandler.dispatchEvent(v, ExposureEventType.VIEW_ATTACH);
		} else if (StatisticsManager.getInstance().enabled) {
			if (isClickableView(v)) {
				TagBinder.setFakeUpload(v);
				eventHandler.dispatchEvent(v, ExposureEventType.VIEW_ATTACH);
			}
		}
	}

	public void onViewDetached(View v) {
		// Attach state is cleared before dispatch, mirroring onViewAttached.
		TagBinder.setAttachState(v, false);
		if (TagBinder.hasViewNeedExposure(v)) {
			eventHandler.dispatchEvent(v, ExposureEventType.VIEW_DETACH);
		} else if (StatisticsManager.getInstance().enabled) {
			// An else branch, as in attach: a view needing exposure dispatches VIEW_DETACH once.
			if (isClickableView(v)) {
				TagBinder.setFakeUpload(v);
				eventHandler.dispatchEvent(v, ExposureEventType.VIEW_DETACH);
			}
		}
	}

	public void onFragmentDestroyed(Object fragment) {
		eventHandler.dispatchEvent(fragment, ExposureEventType.FRAG_DESTROY);
	}

	public void onFragmentPaused(Object fragment) {
		eventHandler.dispatchEvent(fragment, ExposureEventType.FRAG_PAUSE);
	}

	public void onFragmentCreated(Object fragment) {
		eventHandler.dispatchEvent(fragment, ExposureEventType.FRAG_CREATE);
	}

	/**
	 * Replays VIEW_ATTACH only for views TagBinder reports as attached; any other view produces no
	 * event.
	 */
	void onViewPreAttached(View view) {
		if (TagBinder.isAttached(view)) {
			eventHandler.dispatchEvent(view, ExposureEventType.VIEW_ATTACH);
		}
	}

	/**
	 * Only views flagged for exposure dispatch: visible maps to VIEW_SHOW and hidden to VIEW_HIDE.
	 */
	public void onViewVisibilityChanged(View view, boolean visible) {
		if (TagBinder.hasViewNeedExposure(view)) {
			eventHandler.dispatchEvent(view, visible ? ExposureEventType.VIEW_SHOW : ExposureEventType.VIEW_HIDE);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		eventHandler.dispatchEvent(activity, ExposureEventType.ACT_CREATE);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		eventHandler.dispatchEvent(activity, ExposureEventType.ACT_DESTROY);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		try {
			// This is the content frame found by android.R.id.content. When it is null, no
			// listener is removed and ACT_PAUSE is not dispatched; any exception is printed and
			// swallowed.
			View decorView = activity.findViewById(android.R.id.content);
			if (decorView != null) {
				ViewTreeObserver vto = decorView.getViewTreeObserver();
				// Removal works because both listeners are fields of the singleton, so these are
				// the same objects added in onActivityResumed.
				vto.removeOnGlobalLayoutListener(globalLayoutListener);
				vto.removeOnScrollChangedListener(scrollChangedListener);
				eventHandler.dispatchEvent(activity, ExposureEventType.ACT_PAUSE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		try {
			View decorView = activity.findViewById(android.R.id.content);
			if (decorView != null) {
				ViewTreeObserver vto = decorView.getViewTreeObserver();
				// Paired with the removal in onActivityPaused. ACT_RESUME is dispatched only when
				// the content view exists.
				vto.addOnScrollChangedListener(scrollChangedListener);
				vto.addOnGlobalLayoutListener(globalLayoutListener);
				reportActivityResume(activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	void reportActivityResume(Object act) {
		eventHandler.dispatchEvent(act, ExposureEventType.ACT_RESUME);
	}

	void reportFragmentResume(Object frag) {
		eventHandler.dispatchEvent(frag, ExposureEventType.FRAG_RESUME);
	}

	public void reportFragmentVisibility(Object frag, boolean visible) {
		// Showing and hiding reuse the resume and pause types, so a fragment that becomes visible
		// is reported as FRAG_RESUME and one that is hidden as FRAG_PAUSE.
		eventHandler.dispatchEvent(frag, visible ? ExposureEventType.FRAG_RESUME : ExposureEventType.FRAG_PAUSE);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
