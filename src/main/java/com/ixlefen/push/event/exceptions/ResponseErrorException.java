package com.ixlefen.push.event.exceptions;

/**
 * The server received a report and refused it.
 */
public class ResponseErrorException extends Exception {
    public ResponseErrorException(String message) {
        super(message);
    }

}
