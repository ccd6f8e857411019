// Stand-in for the carrier one-tap login SDK (Geetest OneLogin), a sign-in service that can't be had here: the carrier and network type.
package com.geetest.onelogin.c;

public class CarrierInfo {
    private final String networkType;
    private final String operator;
    private final String op;

    public CarrierInfo(String networkType, String operator, String op) {
        this.networkType = networkType;
        this.operator = operator;
        this.op = op;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getOperator() {
        return operator;
    }

    public String getOp() {
        return op;
    }
}
