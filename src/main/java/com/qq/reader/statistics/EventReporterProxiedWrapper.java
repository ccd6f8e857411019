/*
 * Sends each report to the optional delegate first and then to the optional formatter; a null one
 * is simply skipped.
 */
package com.qq.reader.statistics;

import com.qq.reader.statistics.format.ISpiderOutputFormatter;

public class EventReporterProxiedWrapper implements IEventReporter<Event[]>{
    IEventReporter<Event[]> delegate;
    ISpiderOutputFormatter formatter;
    @Override
    public void report(Event... event) {
        if (delegate != null) {
            delegate.report(event);
        }
        if (formatter != null) {
            formatter.reportEvents(event);
        }
    }

    void setFormatter(ISpiderOutputFormatter formatter) {
        this.formatter = formatter;
    }
}
