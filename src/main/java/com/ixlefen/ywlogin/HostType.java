package com.ixlefen.ywlogin;

/**
 * Account server environment given to the login SDK at init: the live one or the test one.
 */
public enum HostType {
    PTLOGIN,
    OAPTLOGIN
}
