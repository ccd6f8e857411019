/*
 * Checked exception that carries a numeric error code and a message, both mutable through setters
 * after it is created.
 */
package com.ixlefen.component.router.exception;

public class YWRouterException extends Exception {
    private int mErrCode;
    private String mErrMsg;

    /**
     * The superclass constructor gets no message, so getMessage() returns null and the text is
     * available only from getErrMsg.
     */
    public YWRouterException(int errCode, String errMsg) {
        mErrCode = errCode;
        mErrMsg = errMsg;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    public void setErrCode(int errCode) {
        mErrCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        mErrMsg = errMsg;
    }
}
