/*
 * Base for tasks that turn an input into a result and tell an optional listener. runAndNotify runs
 * process and then reports success; handleError reports the failure and always rethrows it.
 */
package com.qq.reader.statistics.task;

import java.util.concurrent.Callable;

public abstract class BaseTask<I, O> implements Callable<O> {
  private BaseTaskListener<O> listener;

  protected abstract O process(I data) throws Exception;

  protected final O runAndNotify(I input) throws Exception {
    O result = process(input);
    if (listener != null) {
      listener.onSuccess(this, result);
    }
    return result;
  }

  protected final void handleError(Exception e) throws Exception {
    if (listener != null) {
      listener.onError(this, e);
    }
    throw e;
  }

  public void setListener(BaseTaskListener<O> listener) {
    this.listener = listener;
  }
}
