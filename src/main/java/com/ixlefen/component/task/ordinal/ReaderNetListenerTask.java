/*
 * Extends the network task with one caller-supplied listener, stored by either constructor (null
 * for the no-argument one) and replaceable or clearable at any time through register and
 * unregister. Being transient, the listener is left out of Java serialization; being volatile, a
 * change on one thread is seen by others. The task name stays NetTask.
 */
package com.ixlefen.component.task.ordinal;

/**
 * 网络的ReaderTask. 其实和ReaderNetTask功能一样，但是这里可以注册一个ReaderNetTaskListener
 */
public class ReaderNetListenerTask extends ReaderNetTask {
	private static final long serialVersionUID = 1L;

	public ReaderNetListenerTask() {
		super();
		init(null);
	}

	private void init(ReaderNetTaskListener listener) {
		mListener = listener;
	}

	/**
	 * 返回注册的ReaderNetTaskListener监听器
	 * 
	 * @return ReaderNetTaskListener
	 */
	public ReaderNetTaskListener getRegisterNetTaskListener() {
		return mListener;
	}

	/**
	 * 注册监听
	 * 
	 * @param listener
	 *            监听器
	 */
	public void registerNetTaskListener(ReaderNetTaskListener listener) {
		mListener = listener;
	}

	/**
	 * 注销监听
	 */
	public void unregisterNetTaskListener() {
		mListener = null;
	}

	/**
	 * 调用者的listener
	 */
	protected transient volatile ReaderNetTaskListener mListener;

	/**
	 * @param listener
	 *            the ReaderNetTaskListener to set
	 */
	public ReaderNetListenerTask(ReaderNetTaskListener listener) {
		super();
		init(listener);
	}

	@Override
	public String getTaskName() {
		return TASKNAME;
	}

}
