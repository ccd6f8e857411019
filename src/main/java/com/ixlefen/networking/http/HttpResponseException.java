package com.ixlefen.networking.http;

import java.io.IOException;

/**
 * A response whose status is neither 200 nor 206 (Http.checkResponseCode).
 */
public class HttpResponseException extends IOException {

    public HttpResponseException(int code, String message) {
        super(code + " " + message);
    }
}
