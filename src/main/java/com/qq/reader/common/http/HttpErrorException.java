/*
 * An IOException that carries a status code and an error string, set through the two-argument
 * constructor or the setters; toString prints them as "[text]  code : N".
 */
package com.qq.reader.common.http;

import java.io.IOException;

public class HttpErrorException extends IOException {
    private static final long serialVersionUID = 8842974215324366086L;
    private String errorStr;
    /**
     * Defaults to 200, so an instance built with no arguments reports 200 until setStateCode is
     * called.
     */
    private int stateCode = 200;

    public HttpErrorException() {
    }

    public String getErrorStr() {
        return this.errorStr;
    }

    public int getStateCode() {
        return this.stateCode;
    }

    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    @Override
    public String toString() {
        return "[" + this.errorStr + "]" + "  code : " + this.stateCode;
    }

    /**
     * The text is kept only in errorStr and is not passed to IOException, so getMessage() returns
     * null.
     */
    public HttpErrorException(int code, String inError) {
        this.stateCode = code;
        this.errorStr = inError;
    }
}
