/*
 * Container class whose only member, the nested PaySource type, declares nothing.
 */
package com.xx.pay.common;

public class CommonData {

    public static class PaySource{
    }
}
