package com.ixlefen.dreamer.mineimpl.mine.model;

/**
 * The server's answer envelope: code 0 means success, msg says why not, data holds the payload.
 */
public class XXResponseBody<T> {
    private final int code;
    private final String msg;
    private final T data;

    public XXResponseBody(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
