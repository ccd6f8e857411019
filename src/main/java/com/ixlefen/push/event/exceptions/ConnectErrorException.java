package com.ixlefen.push.event.exceptions;

/**
 * A report did not reach the server.
 */
public class ConnectErrorException extends Exception {
    public ConnectErrorException(String message) {
        super(message);
    }

    public ConnectErrorException(Throwable cause) {
        super(cause);
    }
}
