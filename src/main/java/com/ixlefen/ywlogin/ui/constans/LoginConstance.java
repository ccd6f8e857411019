package com.ixlefen.ywlogin.ui.constans;

/**
 * Result extras of the SDK's own login screen.
 */
public class LoginConstance {
    public static final String YWKEY = "ywkey";
    public static final String YWGUID = "ywguid";

    /**
     * Request code the login screen was opened with.
     */
    public static int REQUEST_CODE = 10000;
}
