/*
 * Implements IToast without declaring any members of its own.
 */
package com.ixlefen.dreamer.helper.ywpay;

import com.xx.pay.payinject.IToast;

public class YWPayToastImpl implements IToast {
}
