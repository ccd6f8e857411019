package com.ixlefen.dreamer.web.utils;

public interface WebErrorReloader {
    /**
     * Called to load the page again after an error.
     */
    void retry();
}
