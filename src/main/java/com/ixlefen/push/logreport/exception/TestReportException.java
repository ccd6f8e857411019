package com.ixlefen.push.logreport.exception;

/**
 * Thrown on purpose while log reporting is enabled, to run the error report path.
 */
public class TestReportException extends Exception {
    public TestReportException(String message) {
        super(message);
    }
}
