/*
 * Contract for taking one or more events to report and for attaching the IEventReporter callback,
 * typed by the same M, that receives them.
 */
package com.qq.reader.statistics.format;

import com.qq.reader.statistics.Event;
import com.qq.reader.statistics.IEventReporter;

public interface ISpiderOutputFormatter<M> {

    /**
     * @param event 上报的事件
     */
    public void reportEvents(Event... event);


    /**
     * 设置事件的上报回调
     * @param eventReporter
     */
    void setEventReporter(IEventReporter<M> eventReporter);
}
