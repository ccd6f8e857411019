/*
 * Two mutable static flags, both starting false; any code may reassign them.
 */
package com.ixlefen.dreamer.login.client.api;

public class LoginClientConstant {
    public static boolean isAutoLogin = false;
    public static boolean isPhoneBindRequired = false;

}
