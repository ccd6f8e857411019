/*
 * Base short task that reports its own task name and keeps an optional caller Handler in a
 * protected field, set through setHandler, for subclasses to use.
 */
package com.ixlefen.component.task.ordinal;

import android.os.Handler;

import com.ixlefen.component.task.ReaderTask;

/**
 * 短任务基础类
 */
public class ReaderShortTask extends ReaderTask {

	public static final String TASKNAME = "ReaderShortTask";

	/**
	 * 调用者的handler
	 */
	protected Handler mActivityHandler;

	/**
	 * 设置调用者的Handler
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		mActivityHandler = handler;
	}


	public ReaderShortTask() {
		super();
	}

	public ReaderShortTask(Runnable task) {
		super(task);
	}

	/* (non-Javadoc)
	 * @see com.ixlefen.component.task.ReaderTask#getTaskName()
	 */
	@Override
	public String getTaskName() {
		return TASKNAME;
	}

}
