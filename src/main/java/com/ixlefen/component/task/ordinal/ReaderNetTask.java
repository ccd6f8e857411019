/*
 * Base network task that adds a mutable URL, initially empty, and bases task equality on it.
 */
package com.ixlefen.component.task.ordinal;

import com.ixlefen.component.task.ReaderTask;

/**
 * 需要访问网络的ReaderTask
 */
public class ReaderNetTask extends ReaderTask {

	public static final String TASKNAME = "NetTask";
	private static final long serialVersionUID = 1L;

	public ReaderNetTask() {
		super();
	}



	/**
	 * url相同（忽略大小写）的NetTask视为相同任务。
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ReaderNetTask)) {
			return false;
		}
		ReaderNetTask netTask = (ReaderNetTask) obj;
		
		String url = netTask.getUrl();
		// Two distinct tasks are unequal if either URL is null. When both are set, a
		// case-insensitive match such as "A/b" and "a/B" makes them equal; otherwise the parent's
		// equals decides.
		if (mUrl != null && url != null) {
			if (mUrl.equalsIgnoreCase(url)) {
				return true;
			}
			return super.equals(obj);
		} else {
			return false;
		}

	}


	/* (non-Javadoc)
	 * @see com.ixlefen.component.task.ReaderTask#getTaskName()
	 */
	@Override
	public String getTaskName() {
		return TASKNAME;
	}

	// //////////// url属性 ////////////
	protected String mUrl = "";

	/**
	 * 得到url
	 * 
	 * @return String
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * 设置url
	 * 
	 * @param url
	 *            url
	 */
	public void setUrl(String url) {
		mUrl = url;
	}
	
	
	public ReaderNetTask(Runnable task) {
		super(task);
	}

}
