/*
 * Models one statistics event as a name, a DataSet of string entries, and a weak reference to the
 * view it came from. Each setter writes one fixed key into the DataSet, and the constructor seeds
 * "visu" with "1". clone copies the name and the data, re-wraps the same view weakly, and logs the
 * elapsed milliseconds.
 */
package com.qq.reader.statistics;

import android.os.SystemClock;
import android.view.View;

import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.utils.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Define event data model
 */
public class Event {
	private String eventName;
	private DataSet dataSet;
	/**
	 * Weak, so an event held for later reporting does not keep its view alive; it is null until
	 * setViewTarget is called.
	 */
	private WeakReference<View> viewTarget;

	public Event() {
		dataSet = new DataSet();
		dataSet.put2("visu", "1");
	}

	@Override
	public Event clone() {
		long begin = SystemClock.elapsedRealtime();
		Event copy = new Event();
		copy.eventName = eventName;
		if (viewTarget != null) {
			// A fresh WeakReference to the same view, so the copy and the original do not share
			// one reference object. If the view has already been collected, the copy refers to
			// null.
			copy.viewTarget = new WeakReference<>(viewTarget.get());
		}
		copy.dataSet = dataSet.clone();
		LogUtil.logInfo("CLONE", String.valueOf(SystemClock.elapsedRealtime() - begin));
		return copy;
	}

	public DataSet getDataSet() {
		return dataSet;
	}

	public String getEventName() {
		return eventName;
	}

	/**
	 * Only the DataSet is touched; eventName and viewTarget keep their values.
	 */
	public void resetData() {
		dataSet.clearNonPageData();
	}

	public void setDuration(String dtime) {
		dataSet.put2("dtime", dtime);
	}

	public void setDistance(long distance) {
		dataSet.put2("dis", String.valueOf(distance));
	}

	public void setLocation(String location) {
		dataSet.put2("location", location);
	}

	public void setSourceDpPath(String srcPath) {
		dataSet.put2("SRC_DPPATH", srcPath);
	}
	public void setEventName(String eventName) {
		updateEventName(eventName, false);
	}

	/**
	 * With replace set, the existing EVENT_NAME entry is removed before put2 writes the new one;
	 * setEventName passes false and skips the removal. The field and the entry are updated
	 * together either way.
	 */
	public void updateEventName(String eventName, boolean replace) {
		this.eventName = eventName;
		if (replace) {
			dataSet.remove("EVENT_NAME");
		}
		dataSet.put2("EVENT_NAME", eventName);
	}

	public void setOwnerName(String ownerName) {
		dataSet.put2("owner_name", ownerName);
	}

	public void setPackageName(String packageName) {
		dataSet.put2("pn", packageName);
	}

	public void setSourcePagePath(String sourcePage) {
		dataSet.put2("SRC_PPATH", sourcePage);
	}

	/**
	 * Negative positions are ignored, so passing -1 leaves any earlier "pos" entry as it was.
	 */
	public void setPosition(int pos) {
		if (pos >= 0) {
			dataSet.put2("pos", String.valueOf(pos));
		}
	}

	public void setSdkVersion(String version) {
		dataSet.put2("SDK_VERSION", version);
	}

	public void setUiName(String uiName) {
		dataSet.put2("uiname", uiName);
	}

	public void setViewId(String viewId) {
		dataSet.put2("view_id", viewId);
	}

	public void setSourceViewPath(String currentNavPath) {
		dataSet.put2("SRC_VPATH", currentNavPath);
	}

	public void setViewTarget(View view) {
		viewTarget = new WeakReference<>(view);
	}

	@Override
	public String toString() {
		return "\n" + "{" + "\n" +
				"eventName='" + eventName + '\'' + "\n" +
				"mDataSet=" + dataSet + "\n" +
				"viewTarget=" + viewTarget + "\n" +
				'}';
	}
}
