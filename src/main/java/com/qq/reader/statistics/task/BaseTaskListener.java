/*
 * Callbacks a BaseTask fires after process succeeds or when a run fails.
 */
package com.qq.reader.statistics.task;

public interface BaseTaskListener<T> {
  void onSuccess(BaseTask task, T data);

  void onError(BaseTask task, Exception e);
}
