/*
 * ReportRequest without a URL whose run returns at once, never contacting a listener.
 */
package com.ixlefen.dataReporter.model.request;

/**
 * 占空的线程类
 */
public class EmptyRequest extends ReportRequest {

    public EmptyRequest() {

    }

    @Override
    public void run() {
        return;
    }

}
