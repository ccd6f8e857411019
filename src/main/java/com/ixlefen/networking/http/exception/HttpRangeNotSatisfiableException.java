package com.ixlefen.networking.http.exception;

import com.ixlefen.networking.http.HttpResponseException;

/**
 * Status 416: the requested range lies outside the resource.
 */
public class HttpRangeNotSatisfiableException extends HttpResponseException {

    public HttpRangeNotSatisfiableException() {
        super(416, "Range Not Satisfiable");
    }
}
