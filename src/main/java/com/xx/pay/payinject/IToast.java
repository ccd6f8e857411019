/*
 * Empty interface with no methods; YWPayRunTime stores an instance through setToast.
 */
package com.xx.pay.payinject;

public interface IToast {
}
