/*
 * Empty interface with no methods, so implementing it needs no code.
 */
package com.xx.pay.payinject;

public interface IPay {
}
