package com.xx.reader.api.bean;

/**
 * How a page is opened: the intent flags, the request code (-1: no result wanted), the qurl that led
 * there and whether it came from a deep link.
 */
public class JumpActivityParameter {

    private int flag;

    private int requestCode = -1;

    private String qurl;

    private boolean fromDeepLink;

    public int getFlag() {
        return flag;
    }

    public JumpActivityParameter setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public JumpActivityParameter setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public String getQurl() {
        return qurl;
    }

    public boolean isFromDeepLink() {
        return fromDeepLink;
    }
}
