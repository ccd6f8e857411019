/*
 * Base for callable tasks that turn an input into an output through process and report the outcome
 * to an optional listener: subclasses call execute2 on success and fail on error, and fail
 * rethrows the cause after notifying.
 */
package com.qq.reader.abtest_sdk.task;

import java.util.concurrent.Callable;

/**
 * 任务基类
 */
public abstract class BaseTask<I, O> implements Callable<O> {

    private BaseTaskListener<O> listener;

    protected final O execute2(I input) throws Exception {
        final O result = process(input);
        if (listener != null) {
            listener.onSuccess(this, result);
        }
        return result;
    }

    protected final void fail(Exception cause) throws Exception {
        if (listener != null) {
            listener.onError(this, cause);
        }
        throw cause;
    }

    public void setListener(BaseTaskListener<O> listener) {
        this.listener = listener;
    }

    protected O process(I input) throws Exception {
        return (O) input;
    }

}
