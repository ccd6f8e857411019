/*
 * Holds two nested classes that are still empty, with no constants defined.
 */
package com.ixlefen.component.router.constant;

public class YWRouterConstant {
    public static class ResultCode {
    }

    public static class ResultMsg {
    }
}
