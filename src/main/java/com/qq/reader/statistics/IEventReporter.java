package com.qq.reader.statistics;

/**
 * 事件上报接口{@link Event}
 * <p>
 *
 * 1. {@link #report(Object)}用于最长{@link Configuration#maxBatchSize} 毫秒的批量投递
 */
public interface IEventReporter<T> {

    /**
     * EventUploader passes a non-empty Event[] from its uploader thread.
     */
    void report(T events);
}
