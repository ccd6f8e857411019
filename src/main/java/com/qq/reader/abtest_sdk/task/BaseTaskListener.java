/*
 * Callback that receives a task's result or the exception that ended it.
 */
package com.qq.reader.abtest_sdk.task;

public interface BaseTaskListener<T> {

    void onSuccess(BaseTask<?, T> task, T result);

    void onError(BaseTask<?, T> task, Exception cause);

}
