/*
 * Callback pair telling a caller whether a report request succeeded or failed.
 */
package com.ixlefen.dataReporter.listener;

public interface ReportListener {

    void onSuccess();

    void onFailure();

}
